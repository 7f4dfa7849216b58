// Stand-in for the PBX's module runtime: builds the runtime environment and runs one function.
package de.vertico.starface.module.core.runtime;

import de.starface.bo.callhandling.CallService;
import de.starface.bo.events.EventService;
import de.starface.bo.user.UserBusinessObject;
import de.starface.integration.openfire.OpenfireServices;
import de.vertico.starface.StarfaceDataSource;
import de.vertico.starface.module.core.runtime.annotations.Function;
import de.vertico.starface.module.core.runtime.annotations.InputVar;
import de.vertico.starface.module.core.runtime.annotations.OutputVar;
import de.vertico.starface.persistence.connector.GroupHandler;
import de.vertico.starface.persistence.connector.PersonAndAccountHandler;
import de.vertico.starface.persistence.connector.cdr.CdrHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Started as: ModuleRunner FunctionClass name=value ... A class name without a package is taken
 * from the module's package. A List field takes comma-separated values. Each @OutputVar field is
 * printed as name=value.
 */
public class ModuleRunner implements IRuntimeEnvironment {

    private static final String MODULE_PACKAGE = "de.o33.sfm.calllistmodule.module.";

    private final Log log = LogFactory.getLog(ModuleRunner.class);
    private final ComponentProvider provider = new ComponentProvider();

    public ModuleRunner() {
        StarfaceDataSource dataSource = new StarfaceDataSource();
        provider.put(StarfaceDataSource.class, dataSource);
        provider.put(PersonAndAccountHandler.class, new PersonAndAccountHandler(dataSource));
        provider.put(GroupHandler.class, new GroupHandler(dataSource));
        provider.put(CdrHandler.class, new CdrHandler(dataSource));
        provider.put(UserBusinessObject.class, new UserBusinessObject(dataSource));
        provider.put(OpenfireServices.class, new OpenfireServices(dataSource));
        provider.put(CallService.class, new CallService());
        provider.put(EventService.class, new EventService());
    }

    @Override
    public Log getLog() {
        return log;
    }

    @Override
    public ComponentProvider provider() {
        return provider;
    }

    public static void main(String[] args) throws Exception {
        run(args).forEach((name, value) -> System.out.println(name + "=" + value));
    }

    /** Runs the function that args name and returns its @OutputVar fields by name. */
    public static Map<String, Object> run(String... args) throws Exception {
        Class<?> type = Class.forName(args[0].contains(".") ? args[0] : MODULE_PACKAGE + args[0]);
        if (!type.isAnnotationPresent(Function.class)) {
            throw new IllegalArgumentException(type.getName() + " is no @Function");
        }
        IBaseExecutable function = (IBaseExecutable) type.getConstructor().newInstance();
        for (String pair : Arrays.copyOfRange(args, 1, args.length)) {
            String[] nameValue = pair.split("=", 2);
            Field field = type.getField(nameValue[0]);
            if (!field.isAnnotationPresent(InputVar.class)) {
                throw new IllegalArgumentException(nameValue[0] + " is no @InputVar");
            }
            List<String> values = nameValue[1].isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(nameValue[1].split(",")));
            field.set(function, field.getType() == List.class ? values : nameValue[1]);
        }
        function.execute(new ModuleRunner());
        Map<String, Object> outputs = new LinkedHashMap<>();
        for (Field field : type.getFields()) {
            if (field.isAnnotationPresent(OutputVar.class)) {
                outputs.put(field.getName(), field.get(function));
            }
        }
        return outputs;
    }
}
