package app.game.screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public abstract class TimedSplashCanvas extends Canvas implements Runnable, CommandListener
{
    private Displayable next;
    private long deadline;
    private boolean skipped = false;

    /**
     * @param next     Displayable, или класс-наследник Canvas, что будет показан после окончания заставки
     * @param duration Длина показа заставки (в миллисекундах)
     */
    public TimedSplashCanvas(Displayable next, int duration)
    {
        this.next = next;
        // The deadline counts from construction, not from first display: a duration of 3000 ends
        // the splash three seconds after the object is built.
        deadline = System.currentTimeMillis();
        deadline += duration;

        // This runs from the superclass constructor, so subclass field initializers have not run
        // yet. It always runs before the loop thread starts.
        onSetup();
        new Thread(this).start();
    }

    /**
     * Уведомляет о старте работы заставки
     */
    public abstract void onSetup();

    /**
     * Уведомляет об окончании работы заставки
     */
    public abstract void onFinished();

    public void run()
    {
        while (System.currentTimeMillis() < deadline)
        {
            // A key press, any command or skip() ends the splash before the deadline.
            if (skipped) break;
            repaint();
            serviceRepaints();
        }

        //Переход от заставки к следующему экрану
        Display.getDisplay(GameMidlet.getInstance()).setCurrent(next);

        // Runs on the splash thread, after the next screen has been made current.
        onFinished();
    }

    public void commandAction(Command command, Displayable displayable)
    {
        skipped = true;
    }

    public void keyPressed(int keyCode) {
        skipped = true;
    }

    public void skip()
    {
        skipped = true;
    }
}
