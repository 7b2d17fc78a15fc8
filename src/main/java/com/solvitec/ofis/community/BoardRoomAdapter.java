/*
 * Binds a list of community posts into card rows for a RecyclerView, showing the author, up to
 * four photos in a grid, a relative post time, like and comment counts and a job-post marker. The
 * view holder looks up its views and reads the theme flag, the placeholder and the signed-in
 * user's slug once, when it is created. onBindViewHolder then fills those views for one position
 * and attaches click handlers that capture that position's model. Clicks open the post detail
 * screen, a photo gallery dialog or a profile screen, or start a text share. Like taps change the
 * model's count and liked state in place, then report the model and its adapter position to the
 * listener given to the constructor.
 */
package com.solvitec.ofis.community;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.solvitec.ofis.MyAppThemeInstance;
import com.solvitec.ofis.R;
import com.solvitec.ofis.activities.TimingsModel;
import com.solvitec.ofis.helper.CustomImageView;
import com.solvitec.ofis.helper.LoadImage;
import com.solvitec.ofis.helper.TimeStampConverter;
import com.solvitec.ofis.locationPhotos.LocationPhotosFragment;
import com.solvitec.ofis.profile.ProfileDetailActivity;
import com.solvitec.ofis.sharedPrefreces.AppDomainSession;
import com.solvitec.ofis.sharedPrefreces.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

/**
 * RecyclerView adapter over the caller's post list. Every binding reads straight from that list,
 * so the list must not be emptied while items are shown without telling the adapter.
 */
public class BoardRoomAdapter extends RecyclerView.Adapter< BoardRoomAdapter.MyViewHolder> {

    /**
     * The caller's own list object is kept, not a copy, so items the caller adds become visible
     * once the adapter is notified.
     */
    private ArrayList<PostsModel.results> posts;
    /**
     * Called after each like toggle, receiving the updated model and the holder's adapter
     * position.
     */
    private OnClickListenerItem onClickListener;
    /**
     * Relative time label written by each bind, such as "3h" or "Just now". It is shared by all
     * rows, so it holds whatever the most recent bind produced.
     */
    private String postTime;

    /**
     * Callback the hosting screen implements to persist a like change. The model it receives
     * already carries the new liked flag and count.
     */
    public interface OnClickListenerItem {
        void clickedItem( PostsModel.results model,int pos);
    }

    /**
     * Caches the card's child views plus per-holder copies of the theme flag and the current
     * user's slug, so binding does no lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserName, tv_profession, tv_time, tvUserDescription, tv_like, tv_comment;
        ImageView ivUserImage, ic_like, ic_comment, ic_share, iv_briefcase;
        LinearLayout upperTwoLin, linearLayoutLike, linearLayoutComment, photoLinearLayout,
                linear_layout_share, job_post_linear_layout, bottomTwo;

        CustomImageView iv1, iv2, iv3, iv4;
        String placeHolder;
        TimeStampConverter timeStampConverter;
        private boolean isLightThemeEnabled;
        AppDomainSession appDomainSession;
        String userSlug;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The flag holds the value of isLightThemeEnabled(). Later code tints icons white when
            // it is false and black when it is true.
            isLightThemeEnabled = (new MyAppThemeInstance(itemView.getContext())).isLightThemeEnabled();

            tvUserName = itemView.findViewById(R.id.tv_user_name);
            ivUserImage = itemView.findViewById(R.id.iv_user_image);
            tv_profession = itemView.findViewById(R.id.tv_profession);
            tv_time = itemView.findViewById(R.id.tv_time);
            tvUserDescription = itemView.findViewById(R.id.tv_user_description);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            photoLinearLayout = itemView.findViewById(R.id.photos_linear_layout);
            upperTwoLin = itemView.findViewById(R.id.upper_two_photo);
            bottomTwo = itemView.findViewById(R.id.bottom_two_photo);
            ic_like = itemView.findViewById(R.id.ic_like);
            tv_like = itemView.findViewById(R.id.tv_like);
            ic_comment = itemView.findViewById(R.id.ic_comment);

            iv1 = itemView.findViewById(R.id.iv1);
            iv2 = itemView.findViewById(R.id.iv2);
            iv3 = itemView.findViewById(R.id.iv3);
            iv4 = itemView.findViewById(R.id.iv4);
            linear_layout_share = itemView.findViewById(R.id.linear_layout_share);
            ic_share = itemView.findViewById(R.id.ic_share);
            timeStampConverter = new TimeStampConverter();
            iv_briefcase = itemView.findViewById(R.id.iv_briefcase);
            // The briefcase icon is tinted dark gray whatever the theme, unlike the like, comment
            // and share icons.
            iv_briefcase.setColorFilter(itemView.getResources().getColor(R.color.colorDarkGray));

            linearLayoutComment = itemView.findViewById(R.id.linear_layout_comment);
            linearLayoutLike = itemView.findViewById(R.id.linear_layout_like);
            job_post_linear_layout = itemView.findViewById(R.id.job_post_linear_layout);

            // Outline clipping exists only from API 21, so on older devices the avatar is drawn
            // without being clipped to its background's outline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivUserImage.setClipToOutline(true);
            }

            appDomainSession = new AppDomainSession(itemView.getContext());
            placeHolder = appDomainSession.getUserDetails().get("place_holder");


            // Tapping the count text turns the icon green until the next bind repaints it from the
            // model's liked state.
            tv_like.setOnClickListener(v -> {
                ic_like.setColorFilter(itemView.getResources().getColor(R.color.colorGreen));

            });
            // On a non-light theme the three action icons start white. Binding later repaints the
            // like and share icons, but the comment icon keeps this tint.
            if (!isLightThemeEnabled) {
                ic_comment.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                ic_like.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                ic_share.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
            UserSession userSession = new UserSession(itemView.getContext());
            HashMap<String,String> userDetails = userSession.getUserDetails();
            // Slug of the signed-in user, read once here and compared against each post author's
            // slug when the avatar or name is tapped.
            userSlug = userDetails.get("slug");
        }

        /**
         * Opens the gallery dialog at the tapped photo, passing every photo of the post with a
         * start index. The cast needs the item's context to be a FragmentActivity, or the tap
         * throws ClassCastException.
         */
        private void showPhoto(ArrayList<TimingsModel.LocationPhotos> images, int position) {
            Bundle args = new Bundle();
            args.putString("SOURCE", "LOCATION_PHOTOS");
            args.putSerializable("images", images);
            args.putInt("position", position);


            //showing the dialog
            FragmentTransaction ft = ((FragmentActivity) itemView.getContext()).getSupportFragmentManager().beginTransaction();
            LocationPhotosFragment frag = LocationPhotosFragment.newInstance();
            frag.setArguments(args);
            frag.show(ft, "IMAGES");
        }
    }

    /**
     * The listener must not be null, because the like handler calls it with no check.
     */
    public BoardRoomAdapter(ArrayList<PostsModel.results> list, OnClickListenerItem clickListener) {
        posts = list;
        onClickListener = clickListener;
    }

    @NonNull
    @Override
    public BoardRoomAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The card is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_board_room_card_layout, parent, false);

        return new MyViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // postModel is captured by all the click lambdas below, so each handler acts on this
        // position's model even after later binds.
        PostsModel.results postModel = posts.get(position);
        // A holder marked non-recyclable is not handed to another position. That matters here
        // because several views are only ever switched one way below: the job-post row, the bottom
        // photo row, iv3 and iv4.
        holder.setIsRecyclable(false);
        holder.tvUserName.setText(postModel.getMember().getMemberName());
        // The profession is shown after a spaced bullet, for example " • Designer". An empty
        // profession leaves the text view as it was.
        if (!Objects.equals(postModel.getMember().getMemberProfesion(), "")) {
            String profession = "\u0020" + "\u2022" + "\u0020" + postModel.getMember().getMemberProfesion();
            holder.tv_profession.setText(profession);
        }
        // Without a photo URL, the avatar becomes a rectangle holding the upper-cased first letter
        // of the name. An empty name makes substring throw, which is caught, so the image is left
        // unchanged.
        if (Objects.equals(postModel.getMember().getMemberPhoto(), null)) {
            try {
                TextDrawable drawable = TextDrawable.builder().beginConfig()
                        .textColor(holder.itemView.getResources().getColor(R.color.txtColor))
                        .fontSize(120)

                        .endConfig().buildRect(postModel.getMember().getMemberName().substring(0, 1).toUpperCase()
                                , holder.itemView.getResources().getColor(R.color.imageBackgroundColor));
                holder.ivUserImage.setImageDrawable(drawable);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            LoadImage.loadImageView(holder.ivUserImage, postModel.getMember().getMemberPhoto(), holder.itemView.getContext());

        }

        // The photo container is visible whenever there is at least one photo. Counts above four
        // match none of the branches below, so no image is loaded into the grid then.
        int photoCount = postModel.getPhotosArrayList().size();
        if (photoCount >= 1) {
            holder.photoLinearLayout.setVisibility(View.VISIBLE);
        } else {
            holder.photoLinearLayout.setVisibility(View.GONE);
        }

        // One photo: only iv1 is filled and iv2 hidden. The 0.1f thumbnail draws a tenth-size
        // version first while the full image loads.
        if (photoCount == 1) {

            holder.iv1.setVisibility(View.VISIBLE);
            holder.iv2.setVisibility(View.GONE);
            Glide.with(holder.itemView.getContext())
                    .load(postModel.getPhotosArrayList().get(0).getUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.1f)
                    .into(holder.iv1);
        } else if (photoCount == 2) {
            // Two photos fill the top pair, so the bottom row is hidden.
            holder.bottomTwo.setVisibility(View.GONE);

            holder.iv1.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(postModel.getPhotosArrayList().get(0).getUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.1f)
                    .into(holder.iv1);

            holder.iv2.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(postModel.getPhotosArrayList().get(1).getUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.1f)
                    .into(holder.iv2);
        } else if (photoCount == 3) {
            // Three photos show the bottom row but fill only iv3 in it. iv4 keeps its inflated
            // visibility.
            holder.bottomTwo.setVisibility(View.VISIBLE);

            holder.iv1.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(postModel.getPhotosArrayList().get(0).getUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.1f)
                    .into(holder.iv1);

            holder.iv2.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(postModel.getPhotosArrayList().get(1).getUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.1f)
                    .into(holder.iv2);

            holder.iv3.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(postModel.getPhotosArrayList().get(2).getUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.1f)
                    .into(holder.iv3);
        } else if (photoCount == 4) {
            // Four photos fill both rows, with list indexes 0 to 3 going to iv1 to iv4.
            holder.bottomTwo.setVisibility(View.VISIBLE);

            holder.iv1.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(postModel.getPhotosArrayList().get(0).getUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.1f)
                    .into(holder.iv1);

            holder.iv2.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(postModel.getPhotosArrayList().get(1).getUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.1f)
                    .into(holder.iv2);

            holder.iv3.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(postModel.getPhotosArrayList().get(2).getUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.1f)
                    .into(holder.iv3);


            holder.iv4.setVisibility(View.VISIBLE);
            Glide.with(holder.itemView.getContext())
                    .load(postModel.getPhotosArrayList().get(3).getUrl())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .thumbnail(0.1f)
                    .into(holder.iv4);

        }
        // This bundle is not used further in this method.
        Bundle bundle = new Bundle();
        // The created date is parsed from this pattern. A value that does not match skips the
        // whole time block, leaving tv_time as inflated and postTime as it was. "S" counts
        // milliseconds, so the server's microseconds are cut to three digits first.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSS", Locale.ENGLISH);
        Date now = new Date();
        try {
            Date created = sdf.parse(postModel.getCreatedDate().replaceFirst("(\\.\\d{3})\\d+", "$1"));

            // Formatting with sdf1 and parsing back drops the fractional seconds, so the
            // difference below is measured from a whole second.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd, HH.mm:ss", Locale.ENGLISH);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);

            String dateToReturn = sdf1.format(created);
            Date date = sdf1.parse(dateToReturn);

            // Worked example: a post made 3h 20m ago gives 12,000,000 ms. That is 12000 s, then
            // 200 min with 0 s left, then 3 h with 20 min left, then 0 days, so the label is "3h".
            long different = now.getTime() - date.getTime();

            long elapsedSeconds = different / 1000;

            long elapsedMinutes = elapsedSeconds / 60;
            elapsedSeconds = elapsedSeconds % 60;

            long elapsedHours = elapsedMinutes / 60;
            elapsedMinutes = elapsedMinutes % 60;
            long elapsedDays = elapsedHours / 24;



            // A day or more shows whole days, for example 26 hours becomes 1 day and "1d".
            if (elapsedDays >= 1) {
                @SuppressLint({"DefaultLocale", "LocalSuppress"}) String msg = "\u2022" + "\u0020"+elapsedDays + "d";
                postTime = elapsedDays + "d";
                holder.tv_time.setText(msg);
            } else if (elapsedDays == 0) {
                if (elapsedHours == 0) {
                    if (elapsedMinutes == 0) {
                        @SuppressLint({"DefaultLocale", "LocalSuppress"}) String msg = "\u2022" + "\u0020Just now";
                        postTime = "Just now";
                        holder.tv_time.setText(msg);
                    } else {
                        @SuppressLint({"DefaultLocale", "LocalSuppress"}) String msg = "\u2022" + "\u0020"+elapsedMinutes + "m";
                        postTime = elapsedMinutes + "m";
                        holder.tv_time.setText(msg);

                    }
                } else {
                    @SuppressLint({"DefaultLocale", "LocalSuppress"}) String msg = "\u2022" + "\u0020"+elapsedHours + "h";
                    postTime = elapsedHours + "h";
                    holder.tv_time.setText(msg);

                }
            } else {
                @SuppressLint({"DefaultLocale", "LocalSuppress"}) String msg = "\u2022" + "\u0020" + elapsedDays + "d";
                postTime = elapsedDays + "d";
                holder.tv_time.setText(msg);

            }
            // Past 31 days the relative label is replaced by the date as dd/MM/yy. For example, 40
            // days first gives "40d" above and is then overwritten with the date.
            if (elapsedDays > 31) {
                postTime = sdf2.format(created);
                @SuppressLint({"DefaultLocale", "LocalSuppress"}) String msg = "\u2022" + "\u0020" + sdf2.format(created);
                holder.tv_time.setText(msg);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Keep this post's date; the field is overwritten when other items are bound
        final String postDate = postTime;

        // Tapping the card opens the detail screen with the serialized model and the time label
        // computed for this bind.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(holder.itemView.getContext(), PostsDetailsActivity.class);
            intent.putExtra("DATE", postDate);
            intent.putExtra("MODEL", postModel);
            holder.itemView.getContext().startActivity(intent);
        });

        // Flips the like locally before the listener runs: the count goes up or down by one, the
        // icon is recolored and the model's count is updated. toggleLiked runs after the count
        // change, so the listener sees both the new flag and the new count.
        holder.linearLayoutLike.setOnClickListener(v -> {
            int likes;
            if (!postModel.isLiked()) {
                likes = postModel.getNumOfLikes();
                likes += 1;
                holder.ic_like.setColorFilter(holder.itemView.getResources().getColor(R.color.colorDarkBlue));
                holder.tv_like.setText("" + likes);
                postModel.setNumOfLikes(likes);
            } else {
                likes = postModel.getNumOfLikes();
                likes -= 1;
                // An unliked icon uses black on the light theme and white otherwise, matching the
                // tint applied when binding.
                holder.ic_like.setColorFilter(holder.isLightThemeEnabled ? holder.itemView.getResources().getColor(R.color.colorBlack) : holder.itemView.getResources().getColor(R.color.colorWhite));
                holder.tv_like.setText("" + likes);
                postModel.setNumOfLikes(likes);
            }
            postModel.toggleLiked();
            onClickListener.clickedItem(postModel,holder.getAdapterPosition());
        });

        // Repaints the like state from the model on every bind, which also overrides the green
        // tint a tap on the count text may have left.
        if (postModel.isLiked()) {
            holder.ic_like.setColorFilter(holder.itemView.getResources().getColor(R.color.colorDarkBlue));
            holder.tv_like.setText(String.valueOf(postModel.getNumOfLikes()));
        } else {
            holder.tv_like.setText(String.valueOf(postModel.getNumOfLikes()));
            holder.ic_like.setColorFilter(holder.isLightThemeEnabled ? holder.itemView.getResources().getColor(R.color.colorBlack) : holder.itemView.getResources().getColor(R.color.colorWhite));
        }
        holder.tv_comment.setText(String.valueOf(postModel.getNumOfComments()));

        // isJobPosts is compared as the string "true". Any other value, including null, leaves the
        // briefcase row as it was.
        if (Objects.equals(postModel.getIsJobPosts(), "true")) {
            holder.job_post_linear_layout.setVisibility(View.VISIBLE);
        }

        holder.ic_share.setColorFilter(holder.isLightThemeEnabled ? holder.itemView.getResources().getColor(R.color.colorBlack) : holder.itemView.getResources().getColor(R.color.colorWhite));
        // Builds a plain-text share of the post body, a blank line and a closing line that links
        // to this app's store page. The system then picks the receiving app.
        holder.linear_layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppDomainSession appDomainSession = new AppDomainSession(holder.itemView.getContext());

                HashMap<String, String> domainDetails = appDomainSession.getUserDetails();

                String packageName = holder.itemView.getContext().getPackageName();
                String appName = domainDetails.get("brand_name");

                String userId = new UserSession(holder.itemView.getContext()).getUserDetails().get("user_id");


                String shareLink = "https://play.google.com/store/apps/details?id="+packageName;

                String shareMsgEnd;
                // When the signed-in user wrote the post, the closing line announces a new post.
                // Otherwise it invites the reader to join the conversation. Both use the brand
                // name from the domain session.
                if(userId.equals(String.valueOf(postModel.getMember().getId()))){
                    shareMsgEnd = "Just added a new post on the "+appName+" community. " +
                            "Join the conversation using "+shareLink+"";
                }else{
                    shareMsgEnd = "Join the conversation on this post on the "+appName+" community using "+shareLink+"";
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, postModel.getBody() + "\n\n" + shareMsgEnd);
                intent.setType("text/plain");
                holder.itemView.getContext().startActivity(intent);
            }
        });

        holder.tvUserDescription.setText(postModel.getBody());

        // The gallery dialog takes TimingsModel.LocationPhotos, so each post photo is copied into
        // one that carries only its URL, in the same order as the grid.
        final ArrayList<TimingsModel.LocationPhotos> allImagesList = new ArrayList<>();
        final ArrayList<PostsModel.photos> postPhotos = postModel.getPhotosArrayList();
        for (int i = 0; i < postPhotos.size(); i++) {
            TimingsModel.LocationPhotos model = new TimingsModel.LocationPhotos();
            model.setUrl(postPhotos.get(i).getUrl());
            allImagesList.add(model);
        }

        // The indexes match the grid: iv1 to iv4 open the gallery at photos 0 to 3.
        holder.iv1.setOnClickListener(v -> {
            holder.showPhoto(allImagesList, 0);
        });
        holder.iv2.setOnClickListener(v -> {
            holder.showPhoto(allImagesList, 1);
        });
        holder.iv3.setOnClickListener(v -> {
            holder.showPhoto(allImagesList, 2);
        });
        holder.iv4.setOnClickListener(v -> {
            holder.showPhoto(allImagesList, 3);
        });


        // Tapping the avatar opens the profile screen as MY_PROFILE when the author's slug equals
        // the signed-in user's slug, and as MEM_PROFILE otherwise. The slug and member ID are
        // passed either way.
        holder.ivUserImage.setOnClickListener(v -> {
            String source = "" ;

                if (holder.userSlug.equals(postModel.getMember().getSlug())){
                    source = "MY_PROFILE";
                }else{
                    source =  "MEM_PROFILE";
                }

            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), ProfileDetailActivity.class)
                    .putExtra("SOURCE", source)
                    .putExtra("SLUG",postModel.getMember().getSlug())
                    .putExtra("ID", postModel.getMember().getId())
            );
        });
        // Tapping the name opens the same profile screen, with the same choice of source, as
        // tapping the avatar.
        holder.tvUserName.setOnClickListener(v -> {
            String source = "" ;

                if (holder.userSlug.equals(postModel.getMember().getSlug())){
                    source = "MY_PROFILE";
                }else{
                    source =  "MEM_PROFILE";
                }

            holder.itemView.getContext().startActivity(new Intent(holder.itemView.getContext(), ProfileDetailActivity.class)
                    .putExtra("SOURCE", source)
                    .putExtra("SLUG",postModel.getMember().getSlug())
                    .putExtra("ID", postModel.getMember().getId())
            );
        });
    }

    @Override
    public int getItemCount() {
        // Counts the items currently in the list the caller passed to the constructor.
        return posts.size();
    }


}
