/*
 * Runs a game loop on its own thread and draws through a pluggable Renderer. start calls onStart,
 * then starts a thread running run; each frame, run calls the renderer's update, forces a
 * synchronous repaint and sleeps out the rest of frameDelay. Key events are written into a shared
 * KeyState that update reads. In input state the loop stops updating, and each key press drives
 * one update and repaint instead. The loop ends once stop or shutdown sets the flag, after which
 * onStop runs.
 */
package app.game.screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public abstract class GameCanvas
extends Canvas
implements Runnable, CommandListener
{
    /**
     * States passed to setState: in running state the loop calls update every frame, while in
     * input state only key presses do.
     */
    public static int STATE_RUNNING = 1;
    public static int STATE_INPUT = 2;

	private int state = STATE_RUNNING;

	private boolean paused = false;
	private boolean m_stopped = false;
	/**
	 * Target frame length in milliseconds; the loop waits only for the part of it not used by
	 * update and painting.
	 */
	private int frameDelay = 80;  // ждем 80 миллисекунд
	private Renderer renderer = null;
	private KeyState keyState = new KeyState();

    Command command;

    public void setRenderer(Renderer r)
	{
		renderer = r;
        // The canvas registers itself as command listener here, so commandAction receives events
        // once a renderer has been set.
        setCommandListener(this);
	}

    public void attachCommand(String commandLabel)
    {
        // The command is created only once with the first label, so later calls re-add the same
        // command and ignore any new label.
        if (command == null)
        {
            command = new Command(commandLabel, Command.BACK, 1);
        }
        addCommand(command);
    }

    public void detachCommand()
    {
        if (command != null)
        {
            removeCommand(command);
        }
    }

	public void setKeyState(KeyState keyState) {
		this.keyState = keyState;
	}

	public void stop() // доп. метод для изящного сброса нитки
	{
		m_stopped = true;
	}
	
	//Установка паузы	
	public void pause() {
		paused = true;
	}
	
	//Снятие паузы
	public void resume() {
		paused = false;
	}

	public abstract void onStart();  // Начальная инициация объекта класса

	public void start()
	{
		onStart();
		Thread thread = new Thread(this);
		thread.start();
	}

	public void shutdown() {
		m_stopped = true;
	}
	
	public abstract void onStop();  // Вызывается перед завершением работы

	public void run()  // Собственно игровой цикл
	{
		try 
        {
			while ( !m_stopped ) 
			{
				long delta = System.currentTimeMillis();  // считать текущее время

				// Update is skipped while paused, in input state or without a renderer, but the
				// screen is still repainted every frame.
				if (!paused && state == STATE_RUNNING && renderer != null) renderer.update(this, keyState);
				repaint();  // перерисовать экран
				// serviceRepaints blocks until paint has finished, so the measured delta covers
				// both update and rendering time.
				serviceRepaints();  // перерисовать экран 2

				// по сколько времени спать?
				delta = System.currentTimeMillis() - delta;
				// Example: with an 80 ms delay and a frame that took 30 ms, the thread waits 50
				// ms; a frame of 80 ms or more yields instead of waiting.
				if (delta < frameDelay) {
                    synchronized(this) {
					    this.wait(frameDelay - delta);
                    }
                }
				else Thread.currentThread().yield();
			}
		} catch (InterruptedException ex) {
			// nothing to do
		}
		// Runs after the loop ends, whether through the stop flag or an interrupted wait.
		onStop();
	}

	public void paint(Graphics g)  // Перерисовка экрана
	{
		if (renderer != null) {
            // Rendering holds the canvas monitor, the same one the loop waits on between frames.
            synchronized(this)
            {
                renderer.render(this, g);
            }
        }
	}

	public void keyPressed(int keyCode)  {
        int gameAction = getGameAction(keyCode);
		keyState.press(keyCode, gameAction);

        // Because the loop does not update in input state, each press here triggers one update and
        // a synchronous repaint.
        if (state == STATE_INPUT)
        {
            renderer.update(this, keyState);
            repaint();  // перерисовать экран
            serviceRepaints();  // перерисовать экран 2
        }
	}
	
	public void keyReleased(int keyCode) {

        int gameAction = getGameAction(keyCode);
		keyState.release(keyCode, gameAction);
	}	
	
	public boolean isPaused() {
		return paused;
	}
	
	public int getFrameDelay() {
		return frameDelay;
	}
	
	public void setFrameDelay(int frameDelay) {
		this.frameDelay = frameDelay;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public KeyState getKeyState() {
		return keyState;
	}

    public void commandAction(Command command, Displayable displayable)
    {
        // Only the attached command sets the flag; it stays set until KeyState.reset clears it.
        if (command == this.command)
        {
            keyState.setCommandPressed(true);
        }
    }
}
