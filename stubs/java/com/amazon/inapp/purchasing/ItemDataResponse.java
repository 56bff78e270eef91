// Stand-in for the Amazon in-app purchasing SDK's item data answer.
package com.amazon.inapp.purchasing;

public class ItemDataResponse {
}
