/*
 * Feeds a RecyclerView with AppItem rows, each showing a name and an icon loaded by Glide, and
 * opens the item's link when its card is tapped. The list given to the constructor is kept by
 * reference, so later changes by the caller appear once the adapter is notified. layoutType picks
 * one row layout for all rows: 1 gives the app store layout, and any other value gives the splash
 * layout. Creation and binding are done in public helpers that the RecyclerView overrides call.
 */
package wallet.photoapps.aadharcardscannerprank.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import wallet.photoapps.aadharcardscannerprank.R;
import wallet.photoapps.aadharcardscannerprank.model.AppItem;

public class AppsAdapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    /**
     * Holds only the most recently inflated row and is used like a local variable.
     */
    View inflatedView;
    /**
     * This default empty list is replaced by the constructor argument.
     */
    ArrayList<AppItem> apps = new ArrayList<>();
    int layoutType;

    public AppsAdapter(Context context, ArrayList<AppItem> apps, int layoutType) {
        this.context = context;
        this.apps = apps;
        this.layoutType = layoutType;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createAppView creates every holder and always returns an
        // AppViewHolder.
        AppViewHolder vh = (AppViewHolder) holder;
        bindAppView(vh, position);
    }

    public void bindAppView(AppViewHolder vh, int position) {
        vh.nameView.setText(apps.get(position).getName());
        // The logo mipmap shows until the icon arrives or if it fails to load, and centerCrop
        // fills the image view.
        Glide.with(context).load(apps.get(position).getIconLink()).centerCrop().crossFade().placeholder(R.mipmap.logo).into(vh.logoView);
    }

    public AppViewHolder createAppView(ViewGroup parent, int viewType) {
        if (layoutType == 1) {
            inflatedView = inflater.inflate(R.layout.list_appstore, parent, false);
        } else {
            inflatedView = inflater.inflate(R.layout.list_apps_for_splash, parent, false);
        }
        return new AppViewHolder(inflatedView);
    }

    /**
     * Inner class, so the click listener can reach the adapter's context and current list.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView logoView;
        CardView cardView;

        public AppViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.txtName);
            logoView = (ImageView) itemView.findViewById(R.id.imgLogo);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            this.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // getAdapterPosition is read at tap time, so a recycled holder opens the
                        // link of the item it currently shows; if no app can handle the link, a
                        // toast is shown instead.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
