package app;

import app.constants.ColumnKeys;

/**
 * The binding variable ids under the name the binding classes use; the ids themselves are those of
 * ColumnKeys.
 */
public class BR extends ColumnKeys {
}
