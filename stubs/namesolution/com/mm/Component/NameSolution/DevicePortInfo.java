// Stand-in for the vendor name-resolution component's port answer
// (com.mm.Component.NameSolution.DevicePortInfo); the code names the type only.
package com.mm.Component.NameSolution;

public class DevicePortInfo {
}
