/*
 * Serializable Person subtype that adds an assistant flag, a finance-responsible string and a long
 * conformation value, each read and written through a plain getter and setter with no checks.
 */
package nl.telvenex.alliance.beens.profile;

import java.io.Serializable;

import nl.telvenex.alliance.beens.common.Person;

public class Player extends Person implements Serializable
{
	private static final long	serialVersionUID	= 139660742479513271L;
	
	private boolean				isAssistant;
	private String				financeresponsible;
	/**
	 * A long that stays 0 until setConformation is called.
	 */
	private long				conformation;
	
	public String getFinanceresponsible()
	{
		return financeresponsible;
	}
	
	public void setFinanceresponsible(String financeresponsible)
	{
		this.financeresponsible = financeresponsible;
	}
	
	public boolean isAssistant()
	{
		return isAssistant;
	}
	
	/**
	 * Named setIsAssistant rather than setAssistant, so JavaBeans introspection does not pair it
	 * with isAssistant() as one property.
	 */
	public void setIsAssistant(boolean isAssistant)
	{
		this.isAssistant = isAssistant;
	}
	
	public long getConformation()
	{
		return conformation;
	}
	
	public void setConformation(long conformation)
	{
		this.conformation = conformation;
	}
}
