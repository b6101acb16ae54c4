package src;

/**
 * Per-item state with a payload and a text label; both start null and the item starts disabled.
 */
class ItemState {
    /** The object associated with this item. */
    private Object   payload;
    public int       position;
    public int       newIndex;
    public boolean   enabled;
    public int offset;
    /** Text label associated with this item. */
    public String label;

    /**
     * Creates a new instance holding the given object.
     * @param payload object associated with the new item instance.
     */
    public ItemState(Object payload) {
        super();

        this.payload = payload;
        enabled = false;
        label = null;
    }

    /**
     * Creates a new instance with no associated object.
     */
    public ItemState() {
        payload = null;
        enabled = false;
        label = null;
    }

    /**
     * Returns the object associated with this item.
     * @return the object associated with this item.
     */
    public Object getPayload() {
        return payload;
    }

    /**
     * Sets the object associated with this item.
     * @param payload payload to associate with this item.
     */
    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
