package cc.calridex.app.android.api;

import cc.calridex.app.android.model.TController;

// Common interface for all Status Parser classes
public interface Parser {
    TController parse(String txt) throws Exception;
}
