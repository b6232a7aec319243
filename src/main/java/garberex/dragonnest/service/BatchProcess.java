/*
 * Runs public no-argument methods of the owning Service on fixed periods, finding each by name
 * through reflection. addModule registers a method with its period and reads its last run time
 * from PrefManager, so schedules carry over between runs of the service. A method with no stored
 * run time gets a first-start time offset by the given delay. checkExecute, called from outside at
 * whatever cadence the caller chooses, finds modules whose last run plus period has passed and
 * hands them to execute. execute saves the new run time, then invokes the method; the date helpers
 * serve only log output.
 */
package garberex.dragonnest.service;

import android.app.Service;

import garberex.common.log.EyeLogUtil;
import garberex.dragonnest.preference.PrefManager;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class BatchProcess {

    private ArrayList<Module> moduleList = new ArrayList<Module>();
    private Service service = null;

    public String DATE_DELIMETER = ".";
    private String DATE_FORMAT = null;

    public BatchProcess(Service service)
    {
        this.service = service;
        this.moduleList.clear();
    }

    public String getDateFormat()
    {
        if(DATE_FORMAT == null)
        {
            DATE_FORMAT = "yyyy" + DATE_DELIMETER + "MM" + DATE_DELIMETER + "dd HH:mm:ss";
        }
        return DATE_FORMAT;
    }

    public boolean addModule(long periodExecuteTime, String methodName)
    {
        // Passing -1 sets a never-run module's first start one millisecond before now, so it is
        // due on the next check.
        return addModule(periodExecuteTime, methodName, -1);
    }
    public boolean addModule(long periodExecuteTime, String methodName, long firstExecuteDelayTime)
    {
        boolean isAddedMod = false;

        if(methodName == null || methodName.length() <= 0)
        {
            return isAddedMod;
        }

        try
        {
            // Duplicate names are rejected and return false, so the first name match in
            // setModuleChangeTime is the only match.
            if(isAddedModule(methodName))
            {
                return isAddedMod;
            }
            Module mod = new Module();
            mod.periodExecuteTime = periodExecuteTime;
            // getMethod finds only public methods with no parameters; a missing name throws, is
            // logged, and makes this return false.
            mod.method = service.getClass().getMethod(methodName, new Class[]{});
            mod.lastExecuteTime = getExecuteTime(methodName);
            // A stored positive time means the method ran before, so firstStartTimeMillis stays -1
            // and only the period gates it; for example, last run 1000 with period 500 makes it
            // due on the first check after 1500.
            if(mod.lastExecuteTime <= 0)
            {
                mod.firstStartTimeMillis = System.currentTimeMillis() + firstExecuteDelayTime;
            }
            moduleList.add(mod);
        }
        catch(Exception ex)
        {
            if(EyeLogUtil.isLogEnabled())
            {
                EyeLogUtil.e("BatchProcess.addModule", ex);
            }
            return isAddedMod;
        }
        isAddedMod = true;
        return isAddedMod;
    }

    public void setModuleChangeTime(String methodName, long modulePeriodExecuteTime)
    {
        // Zero or negative periods are ignored, and a name with no module changes nothing.
        if(modulePeriodExecuteTime > 0)
        {
            Iterator<Module> it = moduleList.iterator();
            while(it.hasNext())
            {
                Module mod = it.next();
                if(mod.method.getName().equals(methodName))
                {
                    mod.periodExecuteTime = modulePeriodExecuteTime;
                    break;
                }
            }
        }
    }

    private boolean isAddedModule(String methodName)
    {
        boolean isFind = false;
        Iterator<Module> it = moduleList.iterator();
        while(it.hasNext())
        {
            Module mod = it.next();
            if(mod.method.getName().equals(methodName))
            {
                isFind = true;
                break;
            }
        }
        return isFind;
    }

    public String convertUTC2LocalTime(long utcMillis)
    {
        Date  date   = new Date(utcMillis);
        // Starts as the Date itself, so if formatting throws the result falls back to
        // Date.toString.
        Object localMillis = date;
        try
        {
            SimpleDateFormat simpleFormat  = new SimpleDateFormat(getDateFormat());
            localMillis = simpleFormat.format(date);
        }
        catch(Exception ex){}
        String strLocalTime = localMillis.toString();
        return strLocalTime;
    }

    private void loggingBatch(Module mod, boolean isExecute)
    {
        if(EyeLogUtil.isLogEnabled())
        {
            if(isExecute)
            {
                EyeLogUtil.d("BatchProcess.checkExecute ",
                        "execute..." + mod.method.getName() + ", scheduled execute time=" + convertUTC2LocalTime((mod.lastExecuteTime + mod.periodExecuteTime)));
            }
            else
            {
                EyeLogUtil.d("BatchProcess.checkExecute ",
                        "not execute..." + mod.method.getName() + ", scheduled execute time=" + convertUTC2LocalTime((mod.lastExecuteTime + mod.periodExecuteTime)));
            }
        }
    }

    public void checkExecute()
    {
        Iterator<Module> it = moduleList.iterator();
        while(it.hasNext())
        {
            Module mod = it.next();
            long curTime = System.currentTimeMillis();
            // Both tests are strict: a module runs only once the current time is past its first
            // start and past its last run plus period.
            if(mod.firstStartTimeMillis < curTime)
            {
                if((mod.lastExecuteTime + mod.periodExecuteTime) < curTime)
                {
                    execute(mod, curTime);
                }
            }
        }
    }

    public void execute(Module mod, long curTime)
    {
        try
        {
            // The run time is set and saved before the invocation, so a method that throws still
            // waits a full period instead of retrying on the next check.
            mod.lastExecuteTime = curTime;
            saveExecuteTime(mod.method.getName(), curTime);
            mod.method.invoke(service, new Object[]{});
        }
        catch(Exception ex)
        {
            if(EyeLogUtil.isLogEnabled())
            {
                EyeLogUtil.e("BatchProcess.checkExecute", ex);
            }
        }
    }

    public long getExecuteTime(String methodName)
    {
        return PrefManager.getInstance().getBatchModuleExecuteTime(service, methodName);
    }

    public void saveExecuteTime(String methodName, long executeTime)
    {
        PrefManager.getInstance().saveBatchModuleExecuteTime(service, methodName, executeTime);
    }

    private class Module
    {
        public long periodExecuteTime = -1;
        public long lastExecuteTime = -1;
        public long firstStartTimeMillis = -1;
        public Method method= null;
    }
}
