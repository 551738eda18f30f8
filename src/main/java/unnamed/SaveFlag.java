package unnamed;

/**
 * Whether the system menu may save.
 */
public final class SaveFlag {
    /**
     * Starts true, so saving is allowed until something clears it.
     */
    public boolean canSave = true;
}
