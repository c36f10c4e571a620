/*
 * Declares two no-argument callbacks an implementer supplies to show one icon or the other.
 */
package azur.mobile.gpmonaco;

public interface HideShowIconInterface {
    public void showHamburgerIcon();
    public void showBackIcon();
}
