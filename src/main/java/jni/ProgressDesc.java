/*
 * A plain holder for one public flag, bCenter, with no behaviour.
 */
package jni;

public class ProgressDesc {

	public boolean bCenter;
}
