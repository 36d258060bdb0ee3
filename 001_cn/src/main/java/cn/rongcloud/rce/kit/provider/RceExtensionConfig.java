/*
 * Builds the ordered list of input-panel plugins for a conversation from three inputs: the
 * conversation type, whether the target is the file transfer robot, and feature switches in
 * FeatureConfigManager. getPluginModules creates some plugins directly and pulls others from
 * modules registered with RongExtensionManager, using addModulePluginFromRegister, which matches
 * modules by canonical class name. Plugins collect in a LinkedHashSet, so the panel order follows
 * the order of the add calls. Emoticon tabs come unchanged from the default config.
 */
package cn.rongcloud.rce.kit.provider;

import android.view.View;

import cn.rongcloud.common.log.RongLog;
import cn.rongcloud.rce.kit.module.RceDestructExtensionModule;
import cn.rongcloud.rce.kit.module.RceSightExtensionModule;
import cn.rongcloud.rce.kit.ui.favorites.plugin.FavoritesPlugin;
import cn.rongcloud.rce.kit.ui.plugin.RceAudioPlugin;
import cn.rongcloud.rce.kit.ui.plugin.RceVideoPlugin;
import cn.rongcloud.rce.lib.config.FeatureConfigManager;

import io.rong.contactcard.ContactCardExtensionModule;
import io.rong.contactcard.IContactCardClickListener;
import io.rong.contactcard.IContactCardInfoProvider;
import io.rong.contactcard.message.ContactMessage;
import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.IExtensionModule;
import io.rong.imkit.conversation.extension.RongExtensionManager;
import io.rong.imkit.conversation.extension.component.emoticon.IEmoticonTab;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.location.LocationExtensionModule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RceExtensionConfig extends DefaultExtensionConfig {
    private static final String TAG = "RceExtensionModule";
    @Override
    public List<IPluginModule> getPluginModules(ConversationType conversationType, String targetId) {
        RongLog.d("pluginModuleName", conversationType.getName());
        // The LinkedHashSet keeps insertion order, which becomes the panel order, and skips a
        // plugin equal to one already added.
        Set<IPluginModule> moduleList = new LinkedHashSet<>();
        moduleList.add(new ImagePlugin());
        // Sight plugins come only from a registered RceSightExtensionModule; if none is
        // registered, the image plugin is followed directly by whatever comes next.
        addModulePluginFromRegister(conversationType, RceSightExtensionModule.class, moduleList);

        // equals is called on the configured robot id, so that id must be non-null here; a null
        // targetId just compares unequal.
        boolean isFileTransferRobot = FeatureConfigManager.getInstance().getFileTransferRobotId().equals(targetId);
        if (conversationType.equals(ConversationType.GROUP)
                || conversationType.equals(ConversationType.DISCUSSION)
                || conversationType.equals(ConversationType.PRIVATE)
                || conversationType.equals(ConversationType.ENCRYPTED)) {
            // Audio and video call plugins are left out for the robot chat even when both features
            // are on.
            if (!isFileTransferRobot) {
                if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_AUDIO)) {
                    moduleList.add(new RceAudioPlugin());
                }
                if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_VIDEO)) {
                    moduleList.add(new RceVideoPlugin());
                }
            }

            // Location is gated only by its feature flag, so the robot chat can still get it.
            if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCATION)) {
                addModulePluginFromRegister(conversationType, LocationExtensionModule.class, moduleList);
            }

        } else if (conversationType.equals(ConversationType.PUBLIC_SERVICE)
                || conversationType.equals(ConversationType.APP_PUBLIC_SERVICE)) {
            // Public service conversations get at most the location plugin from these branches;
            // any other type skips both branches.
            if (FeatureConfigManager.getInstance().getFeature(FeatureConfigManager.ConfigType.CONFIG_LOCATION)) {
                addModulePluginFromRegister(conversationType, LocationExtensionModule.class, moduleList);
            }
        }

        if (conversationType.equals(ConversationType.ENCRYPTED) || conversationType.equals(ConversationType.APP_PUBLIC_SERVICE)
                || conversationType.equals(ConversationType.PUBLIC_SERVICE)) {
        }
        // Across all types, destruct and favorites plugins are added only when the target is not
        // the robot, while contact card plugins are tried for every chat.
        if (!isFileTransferRobot) {
            addModulePluginFromRegister(conversationType, RceDestructExtensionModule.class, moduleList);
        }
        addModulePluginFromRegister(conversationType, ContactCardExtensionModule.class, moduleList);
        if (!isFileTransferRobot) {
            moduleList.add(new FavoritesPlugin());
        }

        return new ArrayList<>(moduleList);
    }

    /**
     * Finds the first registered module whose class has exactly the canonical name of clazz, so a
     * subclass never matches, and appends that module's plugins for the type. It returns true only
     * if at least one plugin was added. The search stops at that first match even when it has no
     * plugins, and callers here ignore the result.
     */
    private boolean addModulePluginFromRegister(ConversationType conversationType, Class<? extends IExtensionModule> clazz, Set<IPluginModule> moduleList) {
        RongExtensionManager instance = RongExtensionManager.getInstance();
        if (instance == null) {
            return false;
        }
        List<IExtensionModule> extensionModules = instance.getExtensionModules();
        if (extensionModules == null || extensionModules.size() <= 0) {
            return false;
        }
        for (IExtensionModule module : extensionModules) {
            if (module != null && module.getClass().getCanonicalName().equals(clazz.getCanonicalName())) {
                List<IPluginModule> pluginModules = module.getPluginModules(conversationType);
                if (pluginModules != null && pluginModules.size() > 0) {
                    moduleList.addAll(pluginModules);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * True when the module's canonical class name is in bindHideModuleList; a null or empty list
     * or a null module gives false.
     */
    private boolean isContainModule(IExtensionModule module, List<String> bindHideModuleList) {
        if (bindHideModuleList != null && bindHideModuleList.size() > 0 && module != null) {
            for (String name : bindHideModuleList) {
                if (name.equals(module.getClass().getCanonicalName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Map<String, List<IEmoticonTab>> getEmoticonTabs(ConversationType conversationType, String targetId) {
        return super.getEmoticonTabs(conversationType, targetId);
    }

    /**
     * Registers a contact card module whose provider methods never call their callback and whose
     * click listener does nothing on a click.
     */
    private void addNewCard() {
        IContactCardInfoProvider provider = new IContactCardInfoProvider() {
            @Override
            public void getContactAllInfoProvider(IContactCardInfoCallback callback) {
            }

            @Override
            public void getContactAppointedInfoProvider(String extra, String dataType, String userId, IContactCardInfoCallback callback) {
            }
        };

        IContactCardClickListener listener = new IContactCardClickListener() {
            @Override
            public void onContactCardClick(View view, ContactMessage message) {
            }
        };

        RongExtensionManager.getInstance().registerExtensionModule(new ContactCardExtensionModule(provider, listener));
    }

}
