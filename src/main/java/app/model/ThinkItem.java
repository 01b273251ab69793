/*
 * One list row: label, sound and thumbnail resources, and play state.
 */
package app.model;

public class ThinkItem {

    public String label;

    public int soundRes;

    public int thumbRes;

    public boolean playing;

}
