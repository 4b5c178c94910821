// Stand-in for the designer's class SequencedHashMap: a map that keeps the order in which keys
// were first put.
package com.tplus.transform.util;

import java.util.LinkedHashMap;

public class SequencedHashMap extends LinkedHashMap {
}
