package com.evrizo.main.screen;

import com.evrizo.main.ui.VideoEntry;

public final class DisplayState
{
  private static byte state = 23;
  private static VideoEntry currentScreen;
  private static boolean transitioning;
  public static boolean paused;

  public static void setState(byte paramByte)
  {
    state = paramByte;
  }

  public static byte getState()
  {
    return state;
  }

  public static VideoEntry getCurrentScreen()
  {
    return currentScreen;
  }

  public static void setCurrentScreen(VideoEntry paramVideoEntry)
  {
    currentScreen = paramVideoEntry;
  }

  public static void setTransitioning(boolean paramBoolean)
  {
    transitioning = paramBoolean;
  }

  public static boolean getTransitioning()
  {
    return transitioning;
  }
}
