/*
 * Hands out a copied list's items in random order, removing each as it is drawn; addItem returns
 * an item to the pool.
 */
package com.cyrilin.designer.simulator.addin.test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RandomListIterator implements Iterator
{
	ArrayList list;
	RandomListIterator(List list)
	{
		this.list = new ArrayList(list);
	}

	public boolean hasNext()
	{
		if(list.size()>0)
		{
			return true;
		}
		return false;
	}

	public boolean addItem(Object item)
	{
		return list.add(item);
	}
	public Object next()
	{
		// With 3 items, Math.random()*3 lies in [0,3) and truncates to index 0, 1 or 2.
		int index = (int)(Math.random()*list.size());
		Object item = list.get(index);
		list.remove(index);
		return item;
	}

	public void remove()
	{

	}

	public String toString()
	{
		return list+"";
	}
}
