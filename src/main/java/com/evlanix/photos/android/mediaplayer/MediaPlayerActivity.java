/*
 * Plays a media URI from the launching intent, setting up the player only when the intent type
 * starts with video/. The player lives in MediaPlayerViewModel's controller, so it outlives a
 * configuration change. The lifecycle methods share that view model's playRequested and wasPlaying
 * flags and a saved position: they pause on stop, resume on return and seek back after recreation.
 * The player is released only when the activity is destroyed for good, and back either finishes
 * the activity or reopens the gallery.
 */
package com.evlanix.photos.android.mediaplayer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelLazy;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import app.binding.PlayerViewHolder;
import app.common.CommonData;
import app.mediaplayer.MediaPlayerActivityBase;

import com.evlanix.photos.android.R;
import com.evlanix.photos.android.media.ui.GalleryActivity;


import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;


public final class MediaPlayerActivity extends MediaPlayerActivityBase {
   public static final int DEFAULT_FLAG = 0;
   public PlayerViewHolder binding;
   public final ViewModelLazy viewModel;

   public MediaPlayerActivity() {
      FactoryProducer factoryProducer = new FactoryProducer(this);
      this.viewModel = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(MediaPlayerViewModel.class), new StoreProducer(this), factoryProducer, new ExtrasProducer(this));
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      View view = this.getLayoutInflater().inflate(R.layout.activity_media_player, null, false);
      StyledPlayerView playerView = (StyledPlayerView) view.findViewById(R.id.playerview);
      // The layout must contain playerview; otherwise creation fails with that resource name in
      // the message.
      if (playerView == null) {
         String resourceName = view.getResources().getResourceName(R.id.playerview);
         throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
      }
      // The inflated root is used directly as a FrameLayout, so the layout's root must be one.
      FrameLayout layout = (FrameLayout) view;
      this.binding = new PlayerViewHolder(layout, playerView);
      this.setContentView(layout);
      this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
         @Override
         public final void handleOnBackPressed() {

            // With a login response, back opens the gallery as the only activity in a new task.
            if (CommonData.INSTANCE.getLoginResponse() != null) {
               MediaPlayerActivity activity = MediaPlayerActivity.this;
               Intent intent = new Intent(activity, GalleryActivity.class);
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               activity.startActivity(intent);
               activity.finish();
            } else {
               MediaPlayerActivity.this.finish();
            }

         }
      });
      long savedPosition = 0L;
      // On recreation, a missing KEYPOS reads as 0 and a missing ISPLAY as false; this happens
      // when onSaveInstanceState found no player.
      if (savedInstanceState != null) {
         this.getViewModel();
         savedPosition = savedInstanceState.getLong("KEYPOS");
         this.getViewModel().playRequested = savedInstanceState.getBoolean("ISPLAY");
      }

      Intent intent = this.getIntent();
      Uri data;
      if (intent != null) {
         data = intent.getData();
      } else {
         data = null;
      }

      Intent typeIntent = this.getIntent();
      String type;
      boolean isVideo;
      // Case-sensitive prefix test: type video/mp4 counts as video, while image/jpeg or a null
      // type does not, and then no player is attached at all.
      if (typeIntent != null && (type = typeIntent.getType()) != null && StringsKt.startsWith(type, "video/", false)) {
         isVideo = true;
      } else {
         isVideo = false;
      }

      if (isVideo) {
         StyledPlayerView videoView = this.binding.playerView;
         videoView.setShowNextButton(false);
         videoView.setShowRewindButton(false);
         videoView.setShowFastForwardButton(false);
         videoView.setShowPreviousButton(false);
         videoView.setControllerHideOnTouch(true);
         videoView.setControllerAutoShow(false);
         videoView.setResizeMode(0);
         videoView.setUseController(true);
         // Attached even when the intent carries no URI.
         videoView.setPlayer(this.getViewModel().playerManager.getPlayer());
         if (data != null) {
            MediaPlayerViewModel model = this.getViewModel();
            // Set to true whenever a URI is present, so it overrides the restored ISPLAY value.
            model.playRequested = true;
            model.playerManager.setMediaUri(data);
            Player restoredPlayer = videoView.getPlayer();
            // Seeks only when recreated from saved state; a fresh launch does not seek. For
            // example, rotating at 12000 ms saves KEYPOS 12000, and this seek returns to it.
            if (savedInstanceState != null && restoredPlayer != null) {
               restoredPlayer.seekTo(savedPosition);
            }
         }
      }
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      MediaPlayerViewModel model = this.getViewModel();
      // A configuration change keeps the player for the recreated activity; playRequested is
      // cleared on every destroy.
      if (!this.isChangingConfigurations()) {
         model.playerManager.releasePlayer();
      }
      model.playRequested = false;
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Resumes only if playback was requested and onStop saw the player playing. wasPlaying is
      // then cleared, so a later resume does not restart a video the user paused.
      if (this.getViewModel().playRequested) {
         if (this.getViewModel().wasPlaying) {
            StyledPlayerView playerView = this.binding.playerView;
            Player player;
            if (playerView != null) {
               player = playerView.getPlayer();
            } else {
               player = null;
            }

            if (player != null) {
               player.setPlayWhenReady(true);
            }

            this.getViewModel().wasPlaying = false;
         }
      }
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      StyledPlayerView playerView = this.binding.playerView;
      if (playerView != null) {
         Player player = playerView.getPlayer();
         if (player != null) {
            // Saved only when a player is attached; non-video launches save neither key.
            long time = player.getCurrentPosition();
            outState.putLong("KEYPOS", time);
            outState.putBoolean("ISPLAY", this.getViewModel().playRequested);
         }
      }
   }

   @Override
   public final void onStop() {
      super.onStop();
      Player player = this.binding.playerView.getPlayer();
      // isPlaying is read before the pause below, because after pausing it would report false and
      // onResume would never restart playback.
      if (player != null && player.isPlaying()) {
         this.getViewModel().wasPlaying = true;
      }

      StyledPlayerView playerView = this.binding.playerView;
      if (playerView != null) {
         Player currentPlayer = playerView.getPlayer();
         if (currentPlayer != null) {
            currentPlayer.pause();
         }
      }
   }

   /**
    * Returns the single MediaPlayerViewModel from this activity's store, creating it on the first
    * call.
    */
   public final MediaPlayerViewModel getViewModel() {
      return (MediaPlayerViewModel) this.viewModel.getValue();
   }
}
