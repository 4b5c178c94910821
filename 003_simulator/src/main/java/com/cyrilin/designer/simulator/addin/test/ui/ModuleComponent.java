package com.cyrilin.designer.simulator.addin.test.ui;

/**
 * One level of a test suite's dotted module name, such as "b" in "a.b.c", as a node of the test
 * trees. The tree shows it by its simple name.
 */
class ModuleComponent {
	private final ModuleComponent parent;
	private final String name;

	ModuleComponent(ModuleComponent parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	String getName() {
		return name;
	}

	/**
	 * The dotted name from the top-level module down to this one, as TestSuite.getModule() gives
	 * it.
	 */
	String getQualifiedName() {
		return parent == null ? name : parent.getQualifiedName() + "." + name;
	}

	public String toString() {
		return name;
	}
}
