// Stand-in for the vendor cloud component's key-derivation factor
// (com.mm.easy4IpApi.KdfFactor); the code names the type only.
package com.mm.easy4IpApi;

public class KdfFactor {
}
