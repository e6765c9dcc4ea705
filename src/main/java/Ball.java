/**
 * Mutable state of one ball: position, velocity dx and dy, and stuck flag.
 */
public class Ball
{
    public int x, y;
    public int dx, dy;
    public boolean stuck;
}
