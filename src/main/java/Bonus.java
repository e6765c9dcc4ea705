/**
 * A falling bonus at pixel position x, y.
 */
public class Bonus
{
    /**
     * Six kinds, 0 to 5, one per frame in GameScreen2.bonusImages.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    
    public int x, y;
    public int type;
    
    public Bonus(int type, int x, int y)
    {
        this.type = type;
        this.x = x;
        this.y = y;
    }
}
