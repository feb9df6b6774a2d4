/*
 * Plain holder for one promoted app as parsed from the server list: display name, store link and
 * icon URL, each null until set.
 */
package wallet.photoapps.aadharcardscannerprank.model;

public class AppItem {
    private String name;
    private String link;
    private String iconLink;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

}
