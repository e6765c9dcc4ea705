/**
 * Holds one bonus as a screen position and a kind; PlayScreen keeps up to three of these in its
 * bonuses array and clears them in resetPositions.
 */
public class Bonus
{
    /**
     * Six kinds, 0 to 5, one per frame in PlayScreen.bonusImages.
     */
    public static final int TYPE_POINTS = 0;
    public static final int TYPE_LARGE_PADDLE = 1;
    public static final int TYPE_GLUE = 2;
    public static final int TYPE_MORE_BALLS = 3;
    public static final int TYPE_SMALL_PADDLE = 4;
    public static final int TYPE_NEXT_LEVEL = 5;
    
    public int x, y;
    public int type;
    
    public Bonus(int x, int y, int type)
    {
        this.x = x;
        this.y = y;
        this.type = type;
    }
}
