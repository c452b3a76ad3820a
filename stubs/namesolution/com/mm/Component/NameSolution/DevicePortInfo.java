// Stand-in for the vendor name-resolution component's port answer
// (com.mm.Component.NameSolution.DevicePortInfo): the address and port a device resolves to.
package com.mm.Component.NameSolution;

public class DevicePortInfo {
    public String ip;
    public int port;
}
