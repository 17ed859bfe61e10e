/*
 * Pager adapter that builds one page per slider entry and shows either a picture or a YouTube
 * video, depending on the entry's type. Types "BOP" and "Web" load the entry URL into the image
 * view with Picasso and bypass its memory and network caches; an empty URL loads a bundled
 * no-image drawable instead. Type "YouTube" shows a Glide-loaded thumbnail plus the player view,
 * and onBind initializes the player so that it loads the entry's URL as the video once ready.
 * instantiateItem adds each page to the container, and destroyItem removes it.
 */
package com.lornelia.dsrapp.dsr.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.lornelia.dsrapp.R;
import com.lornelia.dsrapp.dsr.model.ImageSliderModelSunstarImages;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageSliderAdapterSunstarImages extends PagerAdapter {

    private Context mContext;
    private LayoutInflater inflater;

    private ArrayList<ImageSliderModelSunstarImages> modelSunstarImagesArrayList = new ArrayList<>();

    /**
     * type, url and videoView are overwritten on each instantiateItem call, so they hold only the
     * values of the page built most recently.
     */
    private String type;

    private YouTubePlayerView videoView;

    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private String url;

    private ImageButton imageButtonPlay;

    private ViewPager mViewPager;

    public ImageSliderAdapterSunstarImages(Context mContext, ArrayList<ImageSliderModelSunstarImages> modelSunstarImagesArrayList, ViewPager viewPager) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        this.modelSunstarImagesArrayList = modelSunstarImagesArrayList;
        this.mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        return modelSunstarImagesArrayList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matching by identity works because instantiateItem returns the inflated root as the page
        // key, and the cast requires that root to be a CardView.
        return view == ((CardView) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        ViewGroup viewGroup;

        viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.imageslider_sunstar_images, container, false);
        final ImageView iv_image = viewGroup.findViewById(R.id.iv_image_sunstar);
        videoView = viewGroup.findViewById(R.id.videoView_sunstar);

        // type and url must be non-null, since equalsIgnoreCase is called on both.
        type = modelSunstarImagesArrayList.get(position).getType();
        url = modelSunstarImagesArrayList.get(position).getURLs();

        // A type other than these three matches no branch, so the page keeps the layout's default
        // visibilities and no image is loaded.
        if (type.equalsIgnoreCase("BOP")|| type.equalsIgnoreCase("Web")){

            iv_image.setVisibility(View.VISIBLE);
            if (!url.equalsIgnoreCase("")) {


                // With NO_CACHE on both policies, every page creation fetches the image again
                // instead of reusing a cached copy.
                Picasso.get().load(url).fit().memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_image);
            }else {
                Picasso.get().load(R.drawable.no_image_available_icon).fit().memoryPolicy(MemoryPolicy.NO_CACHE).
                        networkPolicy(NetworkPolicy.NO_CACHE).into(iv_image);
            }

        }else if (type.equalsIgnoreCase("YouTube")){

            videoView.setVisibility(View.VISIBLE);
            iv_image.setVisibility(View.VISIBLE);
            Glide.with(container.getContext()).load(modelSunstarImagesArrayList.get(position).getYouTubeImageUrl())
                    .apply(new RequestOptions().override(-36,200)).into(iv_image);
            // The player is initialized once for each instantiated YouTube page.
            onBind(container,position,videoView);

        }
        container.addView(viewGroup);

        return viewGroup;
    }


    private void onBind(final ViewGroup container, final int position, final YouTubePlayerView youTubePlayerView) {

        // type is read from the entry again, so this check repeats the caller's branch.
        String type = modelSunstarImagesArrayList.get(position).getType();
        final ImageSliderModelSunstarImages images = modelSunstarImagesArrayList.get(position);

        int windowWidth = displayMetrics.widthPixels;

        if (type.equalsIgnoreCase("YouTube")) {
            // loadVideo runs inside onReady, so the video is requested only after the player
            // reports ready, and it starts at 0 seconds.
            youTubePlayerView.initialize(player -> {
                player.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {
                        player.loadVideo(images.getURLs(), 0f);
                    }
                });
            }, true);
        }

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the page returned by instantiateItem; pages are not kept, so a page that is
        // revisited is inflated and loaded again.
        container.removeView((View) object);
    }

}
