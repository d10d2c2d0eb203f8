// Stand-in for WorkManager's generated database.
package androidx.work.impl

class WorkDatabase_Impl
