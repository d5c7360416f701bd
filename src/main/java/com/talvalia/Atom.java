/*
 * Models a tree of typed atoms: a container atom keeps its child containers and its leaf atoms in
 * two separate lists, and a leaf atom carries its payload as a ParsableByteArray. Every atom holds
 * a 32-bit type, which typeToString turns into four characters for display. Lookups by type walk
 * only a container's direct children, in insertion order, and return the first match, so nothing
 * deeper in the tree is searched.
 */
package com.talvalia;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Atom {
    public final int type;

    public static final class ContainerAtom extends Atom {
        public final List<ContainerAtom> containers = new ArrayList<>();
        /**
         * Position given by the creator at construction; nothing in this class reads it.
         */
        public final long startPosition;
        public final List<LeafAtom> leaves = new ArrayList<>();

        public ContainerAtom(int type, long startPosition) {
            super(type);
            this.startPosition = startPosition;
        }

        /**
         * Returns the first direct child container with the given type, or null when none matches;
         * a later child with the same type is never returned.
         */
        @Nullable
        public ContainerAtom getContainerAtom(int type) {
            int index = 0;
            int size = this.containers.size();
            while (index < size) {
                ContainerAtom containerAtom = this.containers.get(index);
                if (containerAtom.type == type) {
                    return containerAtom;
                }
                index++;
            }
            return null;
        }

        /**
         * Same first-match scan as getContainerAtom, over the leaf list instead.
         */
        @Nullable
        public LeafAtom getLeafAtom(int type) {
            int index = 0;
            int size = this.leaves.size();
            while (index < size) {
                LeafAtom leafAtom = this.leaves.get(index);
                if (leafAtom.type == type) {
                    return leafAtom;
                }
                index++;
            }
            return null;
        }

        @Override
        public String toString() {
            String typeName = Atom.typeToString(this.type);
            String leavesString = Arrays.toString(this.leaves.toArray());
            String containersString = Arrays.toString(this.containers.toArray());
            // The capacity passed to builderWith is the three strings' lengths plus 22, which
            // covers the fixed separators " leaves: " (9 chars) and " containers: " (13 chars).
            return Strings.builderWith(Strings.lengthPlus(containersString, Strings.lengthPlus(leavesString, Strings.lengthPlus(typeName, 22))), typeName, " leaves: ", leavesString, " containers: ").append(containersString).toString();
        }
    }

    public static final class LeafAtom extends Atom {
        public final ParsableByteArray data;

        public LeafAtom(int type, ParsableByteArray parsableByteArray) {
            super(type);
            this.data = parsableByteArray;
        }
    }

    public Atom(int type) {
        this.type = type;
    }

    /**
     * Takes the four bytes of type from most to least significant, one char each; for example
     * 0x41424344 yields "ABCD".
     */
    public static String typeToString(int type) {
        StringBuilder stringBuilder = new StringBuilder(4);
        stringBuilder.append((char) ((type >> 24) & 255));
        stringBuilder.append((char) ((type >> 16) & 255));
        stringBuilder.append((char) ((type >> 8) & 255));
        stringBuilder.append((char) (type & 255));
        return stringBuilder.toString();
    }

    @Override
    public String toString() {
        return typeToString(this.type);
    }
}
