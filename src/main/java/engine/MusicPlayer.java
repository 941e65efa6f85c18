/*
 * The game's music over MMAPI (javax.microedition.media). play(path, loop, n) loads the resource
 * that path names as a MIDI player, once per path; on and off follow the player's choice in the
 * music prompt and the settings. player is the MMAPI Player whose state the canvas reads.
 */
package engine;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicPlayer {
   public Player player;
   private String path;
   private boolean on;

   /** Loads the track at path (a new path replaces the old player) and plays it when music is on; n is the loop count when loop is false. */
   public void play(String path, boolean loop, int n) {
      if (player == null || !path.equals(this.path)) {
         close();
         this.path = path;
         try {
            InputStream in = getClass().getResourceAsStream(path);
            player = Manager.createPlayer(in, "audio/midi");
            if (player != null) {
               player.realize();
               player.setLoopCount(loop ? -1 : n);
            }
         } catch (Exception e) {
            player = null;
         }
      }
      play();
   }

   /** Starts the loaded track when music is on and it is not already playing. */
   public void play() {
      if (on && player != null && player.getState() != Player.STARTED) {
         start();
      }
   }

   public void start() {
      try {
         if (player != null) {
            player.start();
         }
      } catch (Exception e) {
      }
   }

   public void stop() {
      try {
         if (player != null && player.getState() == Player.STARTED) {
            player.stop();
         }
      } catch (Exception e) {
      }
   }

   public void turnOn() {
      on = true;
      play();
   }

   public void turnOff() {
      on = false;
      stop();
   }

   /** Keeps the player in step with the on/off choice. */
   public void update() {
      if (on) {
         play();
      } else {
         stop();
      }
   }

   private void close() {
      if (player != null) {
         player.close();
         player = null;
      }
   }
}
