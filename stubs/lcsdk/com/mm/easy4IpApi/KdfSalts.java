// Stand-in for the vendor cloud component's key-derivation salt (com.mm.easy4IpApi.KdfSalts);
// the code names the type only.
package com.mm.easy4IpApi;

public class KdfSalts {
}
