/*
 * A plain holder for one keyboard box's type, origin, size and rotation flag.
 */
package jni;

public class KeyboardBoxDesc {
    public int iKeyboardType;
    public int iOriginX;
    public int iOriginY;
    public int iWidth;
    public int iHeight;
    public boolean bRotate;
}
