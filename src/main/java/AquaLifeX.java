import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class AquaLifeX extends MIDlet
{
  private static AquaCanvas screen;
  public static Display display;

  protected final void destroyApp(boolean unconditional)
  {
  }

  /**
   * notifyDestroyed does not call destroyApp.
   */
  public final void quit() {
    notifyDestroyed();
  }

  protected final void pauseApp()
  {
  }

  /**
   * Runs on first start and every resume; the screen is built once and set current again.
   */
  protected final void startApp() {
    if (screen == null) screen = new AquaCanvas(this);
    display = Display.getDisplay(this);
    display.setCurrent(screen);
    // Backlight fully on
    DeviceControl.setLights(0, 100);
  }
}
