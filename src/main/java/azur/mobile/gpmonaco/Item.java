package azur.mobile.gpmonaco;

//this is for ListView to have separator item
public interface Item {

    /**
     * True for rows that only separate sections rather than holding content.
     */
    public boolean isSeparator();
}
