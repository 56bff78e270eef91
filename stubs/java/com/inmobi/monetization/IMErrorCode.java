// Stand-in for the InMobi error codes.
package com.inmobi.monetization;

public enum IMErrorCode {
	NO_FILL
}
