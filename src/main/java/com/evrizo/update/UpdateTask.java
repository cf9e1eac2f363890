package com.evrizo.update;

/**
 * Task run by UpdateManager, which is told when it finishes
 */
public interface UpdateTask
{
}
