package CalreMex;

/**
 * Finish condition that holds a value provider and never reports itself finished.
 */
public final class ValueSource extends FinishCondition {
    private final ValueProvider source;

    public ValueSource(ValueProvider source) {
        this.source = source;
    }

    @Override
    public boolean isFinished() throws Exception {
        return false;
    }

}
