package src;

/**
 * A short code together with the {@link GraphicsHelper} that owns it.
 */
public class Record {
    /** Code of this record */
    public short            code;

    /** Owner of the record */
    public GraphicsHelper   owner;

    /**
     * Constructs a record with the given owner and code.
     */
    public Record(GraphicsHelper graphicsOwner, short chineseCode) {
        super();

        owner = graphicsOwner;
        code = chineseCode;
    }

    /**
     * Constructs a record with code -1 and a <em>null</em> owner.
     */
    public Record() {
        super();

        // Code -1 marks a record with no code and no owner.
        code = -1;
    }
}
