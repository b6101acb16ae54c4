package src;

public class ItemRef {
    public SearchResult target;
    public short index;

    public ItemRef() {
        // An index of -1 marks a reference that points at no item.
        this.index = -1;
    }

    public ItemRef(SearchResult target, short index) {
        this.target = target;
        this.index = index;
    }

}
