/*
 * Loads eighteen WAV files from a sound directory into open Clips and plays them by number.
 * loadSounds opens the files in a fixed order inside one try block, and the first failure skips
 * all the files after it; close then shuts the clips opened so far, stopping at the first null
 * field. loaded becomes true only after every clip has opened, and playSound does nothing while it
 * is false. The case numbers in playSound follow the load order, from 0 for roll.wav to 17 for
 * welcome.wav.
 */
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

/** This class provides an easy interface to play the game's sounds. */

public class SoundPlayer {

  /**
   * One clip per sound; loadSounds fills each one and it stays open until close.
   */
  private Clip rollClip;
  private Clip moveClip;
  private Clip yourTurnClip;
  private Clip chatClip;
  private Clip doubleClip;
  private Clip invitationClip;
  private Clip cannotMoveClip;
  private Clip byeClip;
  private Clip newGameClip;
  private Clip pickupClip;
  private Clip disconnectClip;
  private Clip friendClip;
  private Clip watcherClip;
  private Clip resignClip;
  private Clip undoClip;
  private Clip finishedClip;
  private Clip shakeDiceClip;
  private Clip welcomeClip;

  /**
   * A relative path, so File resolves it against the process's working directory.
   */
  private String soundDir = "sound";
  /**
   * Scratch fields reused for every file; after loading, only the clips hold any audio.
   */
  private File soundFile;
  private AudioInputStream audioStream;
  private DataLine.Info lineInfo;
  private AudioFormat audioFormat;
  /**
   * Gate for playSound: set only after all eighteen clips have opened, and cleared by close and at
   * the start of each load.
   */
  private boolean loaded;

  public SoundPlayer() {
  }

  /**
   * Returns true only when all eighteen clips open. On any of the exceptions caught below, it
   * stops at that file, closes what it has opened and returns false.
   */
  public boolean loadSounds() {
    // Cleared first, so playSound stays silent while a reload is running or after one has failed.
    loaded = false;
    try {
      soundFile = new File(soundDir, "roll.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      // Asks for a Clip that matches this file's own format, so the files need not share one
      // format.
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      } 
      // getLine throws LineUnavailableException or IllegalArgumentException when no such clip is
      // available, which ends the load at this file.
      rollClip = (Clip)AudioSystem.getLine(lineInfo);
      // open reads the stream's audio into the clip, so playing never reads the file again.
      rollClip.open(audioStream);

      // Same four steps for move.wav; every block below repeats them for its own file and field.
      soundFile = new File(soundDir, "move.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      } 
      moveClip = (Clip)AudioSystem.getLine(lineInfo);
      moveClip.open(audioStream);

      // A failure from here on leaves the clips above open until close runs after the catches.
      soundFile = new File(soundDir, "yourturn.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      yourTurnClip = (Clip)AudioSystem.getLine(lineInfo);
      yourTurnClip.open(audioStream);

      soundFile = new File(soundDir, "chat.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      chatClip = (Clip)AudioSystem.getLine(lineInfo);
      chatClip.open(audioStream);

      soundFile = new File(soundDir, "double.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      doubleClip = (Clip)AudioSystem.getLine(lineInfo);
      doubleClip.open(audioStream);

      soundFile = new File(soundDir, "invitation.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      invitationClip = (Clip)AudioSystem.getLine(lineInfo);
      invitationClip.open(audioStream);

      soundFile = new File(soundDir, "cannotmove.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      cannotMoveClip = (Clip)AudioSystem.getLine(lineInfo);
      cannotMoveClip.open(audioStream);

      soundFile = new File(soundDir, "bye.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      byeClip = (Clip)AudioSystem.getLine(lineInfo);
      byeClip.open(audioStream);

      soundFile = new File(soundDir, "newgame.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      newGameClip = (Clip)AudioSystem.getLine(lineInfo);
      newGameClip.open(audioStream);

      soundFile = new File(soundDir, "pickup.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      pickupClip = (Clip)AudioSystem.getLine(lineInfo);
      pickupClip.open(audioStream);

      soundFile = new File(soundDir, "disconnect.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      disconnectClip = (Clip)AudioSystem.getLine(lineInfo);
      disconnectClip.open(audioStream);

      soundFile = new File(soundDir, "friend.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      friendClip = (Clip)AudioSystem.getLine(lineInfo);
      friendClip.open(audioStream);

      soundFile = new File(soundDir, "watcher.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      watcherClip = (Clip)AudioSystem.getLine(lineInfo);
      watcherClip.open(audioStream);

      soundFile = new File(soundDir, "resign.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      resignClip = (Clip)AudioSystem.getLine(lineInfo);
      resignClip.open(audioStream);

      soundFile = new File(soundDir, "undo.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      undoClip = (Clip)AudioSystem.getLine(lineInfo);
      undoClip.open(audioStream);

      soundFile = new File(soundDir, "finished.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      finishedClip = (Clip)AudioSystem.getLine(lineInfo);
      finishedClip.open(audioStream);

      soundFile = new File(soundDir, "shakedice.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      shakeDiceClip = (Clip)AudioSystem.getLine(lineInfo);
      shakeDiceClip.open(audioStream);

      soundFile = new File(soundDir, "welcome.wav");
      audioStream = AudioSystem.getAudioInputStream(soundFile);
      audioFormat = audioStream.getFormat();
      lineInfo = new DataLine.Info(Clip.class, audioFormat);
      if (AudioSystem.isLineSupported(lineInfo) == false) {
      }
      welcomeClip = (Clip)AudioSystem.getLine(lineInfo);
      welcomeClip.open(audioStream);

      // Reached only when none of the eighteen blocks threw.
      loaded = true;
    }
    catch (IOException e) {}
    catch (LineUnavailableException e) {}
    catch (UnsupportedAudioFileException e) {}
    catch (IllegalArgumentException e) {} // no line for the format on this machine
    if (!loaded) {
      close(); // the clips opened before the failure
    }
    return loaded;
  }

  /** Closes the clips in the order loadSounds opens them, up to the first one it did not reach. */
  public void close() {
    // loaded is cleared before any clip is closed, so playSound stays silent even if a later field
    // is null.
    try {
      loaded = false;
      rollClip.close();
      moveClip.close();
      yourTurnClip.close();
      chatClip.close();
      doubleClip.close();
      invitationClip.close();
      cannotMoveClip.close();
      byeClip.close();
      newGameClip.close();
      pickupClip.close();
      disconnectClip.close();
      friendClip.close();
      watcherClip.close();
      resignClip.close();
      undoClip.close();
      finishedClip.close();
      shakeDiceClip.close();
      welcomeClip.close();
    }
    catch (NullPointerException e) {}
  }

  /**
   * Out-of-range numbers, negative ones included, fall to the default case; nothing plays at all
   * unless loadSounds succeeded.
   */
  public void playSound(int whichSoundToPlay) {
    if (loaded) {
      switch(whichSoundToPlay) {
        case 0:
          // Every case follows the same pattern: start its clip, then set the frame position to 0.
          rollClip.start();
          rollClip.setFramePosition(0);
          break;
        // 1 plays move.wav, the second file loaded; each number matches its file's position in
        // loadSounds, counting from 0.
        case 1:
          moveClip.start();
          moveClip.setFramePosition(0);
          break;
        case 2:
          yourTurnClip.start();
          yourTurnClip.setFramePosition(0);
          break;
        case 3:
          chatClip.start();
          chatClip.setFramePosition(0);
          break;
        case 4:
          doubleClip.start();
          doubleClip.setFramePosition(0);
          break;
        case 5:
          invitationClip.start();
          invitationClip.setFramePosition(0);
          break;
        case 6:
          cannotMoveClip.start();
          cannotMoveClip.setFramePosition(0);
          break;
        case 7:
          byeClip.start();
          byeClip.setFramePosition(0);
          break;
        case 8:
          newGameClip.start();
          newGameClip.setFramePosition(0);
          break;
        // 9 is pickup.wav, the tenth file in loadSounds.
        case 9:
          pickupClip.start();
          pickupClip.setFramePosition(0);
          break;
        case 10:
          disconnectClip.start();
          disconnectClip.setFramePosition(0);
          break;
        case 11:
          friendClip.start();
          friendClip.setFramePosition(0);
          break;
        case 12:
          watcherClip.start();
          watcherClip.setFramePosition(0);
          break;
        case 13:
          resignClip.start();
          resignClip.setFramePosition(0);
          break;
        case 14:
          undoClip.start();
          undoClip.setFramePosition(0);
          break;
        case 15:
          finishedClip.start();
          finishedClip.setFramePosition(0);
          break;
        case 16:
          shakeDiceClip.start();
          shakeDiceClip.setFramePosition(0);
          break;
        // 17 is welcome.wav, the last file loaded and also the clip the default case plays.
        case 17:
          welcomeClip.start();
          welcomeClip.setFramePosition(0);
          break;
        default:
          welcomeClip.start(); // unknown sounds fall back to the welcome sound
          welcomeClip.setFramePosition(0);
      } 
    } 
  } 
}
