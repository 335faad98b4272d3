package app.mediaplayer;

import a5.i;

import android.content.Context;
import android.media.AudioTrack;
import android.net.Uri;
import android.view.Surface;
import android.widget.Toast;

import c5.i0_2;
import c5.k1_2;
import c5.l1_2;
import c5.m0_2;
import c5.m_2;
import c5.o0_2;
import c5.o1_2;
import c5.s_2;

import com.evlanix.photos.android.IDrivePhotosApp;
import com.evlanix.photos.android.R;

import gd.h0_2;

import java.util.ArrayList;
import java.util.HashSet;

import l5.o_2;
import l5.x_2;

import u5.j_2;

import v4.a0_2;
import v4.e0_2;
import v4.n0_2;
import v4.p0_2;
import v4.y_2;

import y4.b0_2;
import y4.w_2;

public final class MediaPlayerController {

    public final Context context;
    public i0_2 player;

    public MediaPlayerController() {
        this.context = IDrivePhotosApp.Companion.getContext();
    }

    public final m_2 getPlayer() {
        m_2.b_2 builder;
        i.a_2 dataSourceFactory;
        // The player is built once and cached. Later calls return it until releasePlayer clears
        // the field.
        if(this.player == null) {
            builder = new m_2.b_2(this.context);
            dataSourceFactory = new i.a_2(this.context);
            o_2 mediaSourceFactory = new o_2(dataSourceFactory, new j_2());
            androidx.appcompat.widget.m_2.h(!builder.t);
            builder.d = new s_2(mediaSourceFactory);
            androidx.appcompat.widget.m_2.h(!builder.t);
            // builder.t is set only after both checks, so the builder is marked as used once it
            // has made a player.
            builder.t = true;
            i0_2 createdPlayer = new i0_2(builder);
            this.player = createdPlayer;
            createdPlayer.v(true);
            i0_2 currentPlayer = this.player;
            if(currentPlayer != null) {
                // Shows a toast when the video format cannot be played
                p0_2.c_2 errorListener = new p0_2.c_2() {
                    @Override
                    public void i(n0_2 error) {
                        try {
                            // If the error is not a c5.l_2, the ClassCastException is caught and
                            // only logged.
                            int errorType = ((c5.l_2)error).J;
                            // Only types 0, 1 and 2 show the toast. Other types are ignored.
                            // Duration 0 is Toast.LENGTH_SHORT.
                            switch(errorType) {
                                case 0: 
                                case 1: 
                                case 2: {
                                    Toast.makeText(MediaPlayerController.this.context, R.string.video_format_issue, 0).show();
                                }
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                // The listener is added once, when the player is created, so errors never raise
                // duplicate toasts.
                currentPlayer.l.a(errorListener);
            }
        }

        return this.player;
    }

    public final void setMediaUri(Uri mediaUri) {
        a0_2 defaultItem = a0_2.I;
        a0_2.c_2 itemBuilder = new a0_2.c_2();
        itemBuilder.b = mediaUri;
        a0_2 mediaItem = itemBuilder.a();
        i0_2 player = this.player;
        // With no player yet, the playlist, prepare and play steps are all skipped. Call getPlayer
        // first.
        if(player != null) {
            // Replaces the current playlist with the single media item
            gd.s_2 items = gd.s_2.A(mediaItem);
            player.F0();
            ArrayList sources = new ArrayList();
            int index = 0;
            while(true) {
                // items holds exactly one element, so sources ends up with one entry.
                if(index >= ((h0_2)items).F) {
                    break;
                }
                sources.add(player.q.d(((a0_2)((h0_2)items).get(index))));
                ++index;
            }

            player.F0();
            player.p0(player.i0);
            player.Z();
            ++player.G;
            if(!player.o.isEmpty()) {
                int size = player.o.size();
                // Removing from the end keeps the indices of the entries still to be removed
                // valid.
                for(int removeIndex = size - 1; removeIndex >= 0; --removeIndex) {
                    player.o.remove(removeIndex);
                }
                player.L = player.L.b(size);
            }

            ArrayList holders = new ArrayList();
            int position;
            for(position = 0; position < sources.size(); ++position) {
                k1_2.c_2 holder = new k1_2.c_2(((x_2)sources.get(position)), player.p);
                holders.add(holder);
                // Holders and player.o are filled in the same order, so position n in each refers
                // to the same source.
                player.o.add(position + 0, new i0_2.d_2(holder.b, holder.a.o));
            }

            player.L = player.L.e(holders.size());
            o1_2 timeline = new o1_2(player.o, player.L);
            if(!timeline.s() && -1 >= timeline.K) {
                throw new y_2();
            }
            int windowIndex = timeline.b(player.F);
            l1_2 state = player.s0(player.i0, timeline, player.t0(timeline, windowIndex, -9223372036854775807L));
            int playbackState = state.e;
            // A window index of -1, or a state of 1, leaves the state unchanged. Otherwise it is 2
            // for an index inside the timeline and 4 beyond it.
            if(windowIndex != -1 && playbackState != 1) {
                playbackState = !timeline.s() && windowIndex < timeline.K ? 2 : 4;
            }
            l1_2 newState = state.g(playbackState);
            ((w_2.a_2) player.k.J.j(17, new o0_2.a_2(holders, player.L, windowIndex, b0_2.N(-9223372036854775807L), null))).b();
            player.D0(newState, 0, 1, !player.i0.b.a.equals(newState.b.a) && !player.i0.a.s(), 4, player.o0(newState), -1, false);
        }

        // The field is read again before each step, so every step is skipped while no player
        // exists.
        player = this.player;
        if(player != null) {
            player.d();
        }

        player = this.player;
        if(player != null) {
            player.v(true);
        }
    }

    /**
     * Calling this with no player only resets the field, so it can be called repeatedly.
     */
    public final void releasePlayer() {
        i0_2 player = this.player;
        if(player != null) {
            // The identity hash in hex tells this instance apart from other players in the log.
            StringBuilder message = android.support.v4.media.a_2.a("Release ")
                    .append(Integer.toHexString(System.identityHashCode(player))).append(" [")
                    .append("AndroidXMedia3/1.1.1").append("] [").append(b0_2.e).append("] [");
            HashSet<String> registeredModules = e0_2.a;
            String moduleNames;
            // e0_2.b is read while holding the e0_2 class monitor.
            synchronized(e0_2.class) {
                moduleNames = e0_2.b;
            }
            y4.o_2.e("ExoPlayerImpl", message.append(moduleNames).append("]").toString());

            player.F0();
            if(b0_2.a < 21) {
                AudioTrack audioTrack = player.O;
                if(audioTrack != null) {
                    audioTrack.release();
                    player.O = null;
                }
            }

            player.z.a();
            player.B.b = false;
            player.C.b = false;
            c5.d_2 audioFocus = player.A;
            audioFocus.c = null;
            audioFocus.a();
            o0_2 internalPlayer = player.k;
            boolean released;
            // Stops the internal playback thread and waits for it to finish
            synchronized(internalPlayer) {
                // An instance already marked released, or one whose thread has ended, counts as
                // released without waiting.
                if(!internalPlayer.b0 && internalPlayer.L.getThread().isAlive()) {
                    internalPlayer.J.g(7);
                    internalPlayer.o0(new m0_2(internalPlayer), internalPlayer.X);
                    released = internalPlayer.b0;
                }
                else {
                    released = true;
                }
            }

            if(!released) {
                player.l.e(10, v4.l_2.F);
            }

            player.l.d();
            player.i.e();
            player.t.e(player.r);
            l1_2 currentState = player.i0;
            if(currentState.o) {
                player.i0 = currentState.a();
            }

            l1_2 idleState = player.i0.g(1);
            player.i0 = idleState;
            l1_2 resetState = idleState.b(idleState.b);
            player.i0 = resetState;
            resetState.p = resetState.r;
            player.i0.q = 0L;
            player.r.a();
            player.h.d();
            player.w0();
            Surface surface = player.Q;
            // Nulled after release so a later call does not release the same surface twice.
            if(surface != null) {
                surface.release();
                player.Q = null;
            }

            if(player.e0) {
                throw null;
            }

            player.b0 = x4.b_2.E;
        }

        // Cleared even when the player was already null, so the next getPlayer call builds a fresh
        // player.
        this.player = null;
    }
}
