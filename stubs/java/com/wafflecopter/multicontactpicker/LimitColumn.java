// Small replacement of the multicontactpicker library, which no registry reachable here serves.
package com.wafflecopter.multicontactpicker;

public enum LimitColumn {
    NONE
}
