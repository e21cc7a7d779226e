// Stand-in for the billing service's callback interface (com.argtfuqian.FuQianInterface), which is not available.
package com.argtfuqian;

public interface FuQianInterface {
	boolean FuQianCB(int nCBType, String CBMsg);
}
