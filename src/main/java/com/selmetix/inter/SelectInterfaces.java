/*
 * Callback contract that delivers a selected list of string ids.
 */
package com.selmetix.inter;

import java.util.List;

public interface SelectInterfaces {

    void Select(List<String> id);
}
