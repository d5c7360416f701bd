package com.talvalia;

public final class CoroutineElement extends KeyedContextElement {
    /**
     * One shared key, so every instance occupies the same context slot.
     */
    public static final Key KEY = new Key(null);

    public static final class Key implements bs1.b<CoroutineElement> {
        /**
         * The marker argument is ignored.
         */
        public Key(ConstructorMarker marker) {
        }

    }

    public CoroutineElement() {
        super(KEY);
    }

}
