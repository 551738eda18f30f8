/*
 * Mutable holder for a three-coordinate position plus type and group bytes; the constructor zeroes
 * state and leaves flags at zero.
 */
package unnamed;

public final class FrameInfo {
    public int x;
    public int y;
    public int z;
    public byte type;
    public byte state;
    public byte group;
    public byte flags;

    public FrameInfo(int x, int y, int z, byte type, byte group) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.type = type;
        this.state = 0;
        this.group = group;
    }
}
