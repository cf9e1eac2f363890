/*
 * Holds static display context shared between screens: the screen id to return to (initially 23),
 * the current camera entry, a cities-from-card flag and a public full-screen pending flag.
 */
package com.evrizo.main.screen;

import com.evrizo.main.ui.VideoEntry;

public final class DisplayState
{
  private static byte originScreen = 23;
  private static VideoEntry camera;
  private static boolean citiesFromCard;
  public static boolean fullScreenPending;

  public static void setOriginScreen(byte screenId)
  {
    originScreen = screenId;
  }

  public static byte getOriginScreen()
  {
    return originScreen;
  }

  public static VideoEntry getCamera()
  {
    return camera;
  }

  public static void setCamera(VideoEntry entry)
  {
    camera = entry;
  }

  public static void setCitiesFromCard(boolean value)
  {
    citiesFromCard = value;
  }

  public static boolean isCitiesFromCard()
  {
    return citiesFromCard;
  }
}
