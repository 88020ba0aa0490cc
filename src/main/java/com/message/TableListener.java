/*
 * Callbacks that GameMessageHandler fires for dealing, seat status, phase changes and dice
 * results.
 */
package com.message;

public abstract interface TableListener
{
  public abstract void onDealFinished();

  public abstract void onSeatStatus(byte paramByte1, byte paramByte2);

  public abstract void onPhaseChange(byte paramByte);

  public abstract void onDiceResult(int paramInt);
  
}
