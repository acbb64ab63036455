/*
 * Holds the completions waiting on one exclusive operation; the list starts empty.
 */
package com.bridabex.goops.subventory.operations.core;

import java.util.ArrayList;
import java.util.List;

public class ExclusiveOperationInfo {

    public List<SimpleOperationClosure> completions;

    public ExclusiveOperationInfo() {
      this.completions = new ArrayList<>();
    }
}
