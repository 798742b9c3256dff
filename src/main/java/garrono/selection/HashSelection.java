/*
 * Keeps a selection of integer IDs in a HashSet and changes it in place through add, clear,
 * replace, and union, intersection or difference with another set; duplicates collapse to one
 * entry.
 */
package garrono.selection;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This class represents a Selection in the garrono program.
 * It uses the Java Set class to do so.
 */
public class HashSelection {
    Set<Integer> selection = new HashSet<>();

    public HashSelection() {
    }

    public void add(int id) {
        selection.add(new Integer(id));
    }

    public boolean isEmpty() {
        return selection.size()==0;
    }

    public boolean contains(int id) {
        return selection.contains(new Integer(id));
    }

    public void clear() {
        selection.clear();
    }

    public void replace(Set<Integer> set) {
        selection.clear();
        selection.addAll(set);
    }

    // Add set (union)
    public void union(Set<Integer> set) {
        selection.addAll(set);
    }

    // Intersection with set
    public void intersection(Set<Integer> set) {
        // The contents are copied first because the result is rebuilt into the same field.
        Set<Integer> oldset = new HashSet<>();
        oldset.addAll(selection);
        selection.clear();

        // Iterates the smaller set and probes the other: selection {1,2,3} with set {2,3,4,5}
        // walks the three old IDs and keeps 2 and 3.
        if (oldset.size()<set.size())
        {
            for (Iterator<Integer> it = oldset.iterator(); it.hasNext();)
            {
                Integer id = it.next();
                if (set.contains(id))
                {
                    selection.add(id);
                }
            }
        }
        else
        {
            for (Iterator<Integer> it = set.iterator(); it.hasNext();)
            {
                Integer id = it.next();
                if (oldset.contains(id)) selection.add(id);
            }
        }
    }

    // Subtract set (difference)
    public void difference(Set<Integer> set) {
        selection.removeAll(set);
    }

    /**
     * Returns the internal set itself, so changes made through it alter this selection.
     */
    public Set<Integer> getItems() {
        return selection;
    }
}
