// Stand-in for the vendor name-resolution component's port query
// (com.mm.Component.NameSolution.QueryPortInfo); the code names the type only.
package com.mm.Component.NameSolution;

public class QueryPortInfo {
}
