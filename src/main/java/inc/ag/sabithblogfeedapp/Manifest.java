/*
 * Holds one permission-name string constant under Manifest.permission.
 */
package inc.ag.sabithblogfeedapp;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.pearlcube.malayalam.madhsongslyrics.permission.C2D_MESSAGE";
  }
}
