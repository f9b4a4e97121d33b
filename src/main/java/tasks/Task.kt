/*
 * Empty base class for tasks; TaskImpl holds their state.
 */
package tasks

abstract class Task
