package garrono.selection;

import java.util.Set;

/**
 * This class represents a Selection in the garrono program.
 * It simply uses an array of booleans.
 */
public class Selection {
    /**
     * Default capacity is 640*640 = 409600 ids. Valid ids run from 0 to size-1.
     */
    final static int MAX_SIZE = 640*640;
    boolean selected[];
    int selectedCount;

    public Selection(int size)
    {
        selected = new boolean[size];
        selectedCount = 0;
    }

    public Selection()
    {
        this(MAX_SIZE);
    }

    public void add(int id) {
        set(id, true);
    }

    public void remove(int id) {
        set(id, false);
    }

    /**
     * low level manipuation of selection - add or remove a pixel
     * @param id the id of the pixel to be selected
     * @param sel if true, will select the pixel, if false, will deselect it.
     */
    public void set(int id, boolean sel) {
        // The count changes only when the flag actually flips, so repeated adds or removes keep
        // selectedCount exact.
        if (sel && !selected[id])
        {
            selected[id] = true;
            selectedCount++;
        }
        else if (!sel && selected[id])
        {
            selected[id] = false;
            selectedCount--;
        }
    }

    public boolean isEmpty() {
        return selectedCount==0;
    }

    public boolean contains(int id) {
        return selected[id];
    }

    public void clear() {
        for (int i=0; i<selected.length; i++)
        {
            selected[i] = false;
        }
        selectedCount = 0;
    }

    public void replace(Set<Integer> set) {
        clear();
        union(set);
    }

    /**
     * Walks only this selection's length, so the other one must be at least as long.
     */
    public void replace(Selection selection) {
        for (int i=0; i<selected.length; i++)
        {
            set(i, selection.selected[i]);
        }
    }

    // Add set (union)
    public void union(Set<Integer> set) {
        for (Integer id : set)
        {
            add(id);
        }
    }

    public void union(Selection selection) {
        for (int i=0; i<selected.length; i++)
        {
            set(i, selected[i]||selection.selected[i]);
        }
    }

    // Intersection with set
    public void intersection(Set<Integer> set) {
        // Fills a fresh array and recounts instead of using set(), so ids in the set that were not
        // selected stay out.
        boolean newselected[] = new boolean[selected.length];
        int newSelectedCount = 0;

        for (Integer id : set)
        {
            if (selected[id])
            {
                newselected[id] = true;
                newSelectedCount++;
            }
        }

        selected = newselected;
        selectedCount = newSelectedCount;
    }

    public void intersection(Selection selection) {
        for (int i=0; i<selected.length; i++)
        {
            set(i, selected[i] && selection.selected[i]);
        }
    }

    // Subtract set (difference)
    public void difference(Set<Integer> set) {
        for (Integer id : set)
        {
            set(id, false);
        }
    }

    public void difference(Selection selection) {
        for (int i=0; i<selected.length; i++)
        {
            set(i, selected[i] && !selection.selected[i]);
        }
    }

    public boolean[] getItems() {
        // Returns the internal array. Writing to it bypasses selectedCount.
        return selected;
    }
}
