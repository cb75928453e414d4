/*
 * Exposes ChatViewModel to RoboBinding. It declares which property, list and event names a layout
 * may bind, and on request builds a property or function object whose accessors forward straight
 * to the wrapped model. The framework reads the name sets and the dependency map, then calls
 * tryToCreateProperty, tryToCreateDataSetProperty or tryToCreateFunction for each name it binds.
 * Each of those returns null for a name it does not know. Every value lives in the model, and this
 * class only holds the reference to it.
 */
package ru.talvonor.tubeplast.viewmodel;

import android.widget.ListView;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.robobinding.function.MethodDescriptor;
import org.robobinding.presentationmodel.AbstractPresentationModelObject;

import ru.talvonor.tubeplast.viewmodel.chat.ChatMessage;
import ru.talvonor.tubeplast.viewmodel.chat.ChatMessage$$IPM;

public class ChatViewModel$$PM
    extends AbstractPresentationModelObject
{
    /**
     * The wrapped model, which every getter, setter and function below reads or calls; no property
     * value is copied into this class.
     */
    final ChatViewModel presentationModel;

    public ChatViewModel$$PM(ChatViewModel presentationModel)
    {
        // The model goes to the base class as well and is also kept here with its concrete type,
        // so the accessors can call its methods directly.
        super(presentationModel);
        this.presentationModel = presentationModel;
    }

    @Override
    public Set<String> propertyNames()
    {
        // Plain bindable properties, in a new set on each call. Each name here must match a branch
        // in tryToCreateProperty, or binding that name yields no property.
        return Sets.newHashSet("actionInProgress","canSendMessage","messageText","messageView","notActionInProgress","operatorAvatar","operatorName","operatorOnline");
    }

    @Override
    public Set<String> dataSetPropertyNames()
    {
        // messages is listed apart from the plain properties because it is bound as a list and
        // built by tryToCreateDataSetProperty instead.
        return Sets.newHashSet("messages");
    }

    @Override
    public Set<MethodDescriptor> eventMethods()
    {
        // The three no-argument model methods a layout can bind to events; these descriptors must
        // equal the ones compared in tryToCreateFunction.
        return Sets.newHashSet(createMethodDescriptor("initializeChat"),createMethodDescriptor("destroyChat"),createMethodDescriptor("sendMessage"));
    }

    @Override
    public java.util.Map<String, java.util.Set<String>> propertyDependencies()
    {
        // Maps each derived property to its sources, so a change fired for a source also refreshes
        // bindings of the derived one. For example, typing fires messageText, and views bound to
        // canSendMessage re-read it even though the model never fires canSendMessage.
        java.util.Map<String, java.util.Set<String>> dependencies = Maps.newHashMap();
        dependencies.put("canSendMessage", Sets.newHashSet("messageText","actionInProgress"));
        dependencies.put("notActionInProgress", Sets.newHashSet("actionInProgress"));
        return dependencies;
    }

    @Override
    public org.robobinding.property.SimpleProperty tryToCreateProperty(String propertyName)
    {
        org.robobinding.property.SimpleProperty property = null;
        if(propertyName.equals("operatorOnline"))
        {
            // The two flags after the name mark read and write access. operatorOnline has both,
            // matching its getter and setter below.
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            org.robobinding.property.AbstractGetSet<?> getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isOperatorOnline();
                }
                @Override
                public void setValue(Boolean operatorOnline)
                {
                    presentationModel.setOperatorOnline(operatorOnline);
                }
            };
            property = new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if(propertyName.equals("canSendMessage"))
        {
            // Read-only: it has no setter, and it is recomputed from actionInProgress and
            // messageText on each read.
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            org.robobinding.property.AbstractGetSet<?> getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isCanSendMessage();
                }
            };
            property = new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if(propertyName.equals("operatorName"))
        {
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            org.robobinding.property.AbstractGetSet<?> getSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getOperatorName();
                }
                @Override
                public void setValue(String operatorName)
                {
                    presentationModel.setOperatorName(operatorName);
                }
            };
            property = new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if(propertyName.equals("actionInProgress"))
        {
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, true);
            org.robobinding.property.AbstractGetSet<?> getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isActionInProgress();
                }
                @Override
                public void setValue(Boolean actionInProgress)
                {
                    presentationModel.setActionInProgress(actionInProgress);
                }
            };
            property = new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if(propertyName.equals("notActionInProgress"))
        {
            // Read-only inverse of actionInProgress, refreshed through its dependency on that
            // property.
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(Boolean.class, propertyName, true, false);
            org.robobinding.property.AbstractGetSet<?> getSet = new org.robobinding.property.AbstractGetSet<Boolean>(propertyDescriptor)
            {
                @Override
                public Boolean getValue()
                {
                    return presentationModel.isNotActionInProgress();
                }
            };
            property = new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if(propertyName.equals("messageView"))
        {
            // Write-only: the layout hands its ListView to the model, which uses it to refill the
            // adapter. There is no getter, so binding never reads the view back.
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(ListView.class, propertyName, false, true);
            org.robobinding.property.AbstractGetSet<?> getSet = new org.robobinding.property.AbstractGetSet<ListView>(propertyDescriptor)
            {
                @Override
                public void setValue(ListView messageView)
                {
                    presentationModel.setMessageView(messageView);
                }
            };
            property = new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if(propertyName.equals("messageText"))
        {
            // Two-way: edits in the input reach setMessageText, and the model's own
            // setMessageText("") after a successful send flows back to the view.
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            org.robobinding.property.AbstractGetSet<?> getSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getMessageText();
                }
                @Override
                public void setValue(String messageText)
                {
                    presentationModel.setMessageText(messageText);
                }
            };
            property = new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        else if(propertyName.equals("operatorAvatar"))
        {
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createPropertyDescriptor(String.class, propertyName, true, true);
            org.robobinding.property.AbstractGetSet<?> getSet = new org.robobinding.property.AbstractGetSet<String>(propertyDescriptor)
            {
                @Override
                public String getValue()
                {
                    return presentationModel.getOperatorAvatar();
                }
                @Override
                public void setValue(String operatorAvatar)
                {
                    presentationModel.setOperatorAvatar(operatorAvatar);
                }
            };
            property = new org.robobinding.property.SimpleProperty(this, propertyDescriptor, getSet);
        }
        // Stays null when the name matched no branch above.
        return property;
    }

    @Override
    public org.robobinding.property.DataSetProperty tryToCreateDataSetProperty(String propertyName)
    {
        org.robobinding.property.DataSetProperty dataSetProperty = null;
        if(propertyName.equals("messages"))
        {
            // Declared as a raw List; the model supplies WMMessage elements.
            org.robobinding.property.PropertyDescriptor propertyDescriptor = createDataSetPropertyDescriptor(List.class, propertyName);
            org.robobinding.property.AbstractGetSet<?> getSet = new org.robobinding.property.AbstractGetSet<List>(propertyDescriptor)
            {
                @Override
                public List getValue()
                {
                    // Reads the model's list on every call, so initializeChat must have created
                    // the model's chat before this list is bound.
                    return presentationModel.getMessages();
                }
            };
            org.robobinding.itempresentationmodel.RefreshableItemPresentationModelFactory itemPresentationModelFactory = new org.robobinding.itempresentationmodel.RefreshableItemPresentationModelFactory()
            {
                @Override
                public org.robobinding.itempresentationmodel.RefreshableItemPresentationModel create(int index)
                {
                    // The index is unused: every row gets its own fresh ChatMessage wrapper
                    // whatever its position.
                    return new ChatMessage$$IPM(new ChatMessage());
                }
            };
            // The list data set joins the row factory with the getter above, so rows are produced
            // for the elements of the model's list.
            dataSetProperty = new org.robobinding.property.DataSetProperty(this, propertyDescriptor, new org.robobinding.property.ListDataSet(itemPresentationModelFactory, getSet), org.robobinding.annotation.PreInitializingViews.DEFAULT);
        }
        return dataSetProperty;
    }

    @Override
    public org.robobinding.function.Function tryToCreateFunction(MethodDescriptor methodDescriptor)
    {
        // Descriptors are compared by name with no parameter types, matching the no-argument event
        // methods declared above.
        if(methodDescriptor.equals(createMethodDescriptor("initializeChat"))) {
            return new org.robobinding.function.Function()
            {
                @Override
                public Object call(Object ... args)
                {
                    // Arguments from the binding are ignored and null is returned, because the
                    // model methods take none and return void.
                    presentationModel.initializeChat();
                    return null;
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("destroyChat"))) {
            return new org.robobinding.function.Function()
            {
                @Override
                public Object call(Object ... args)
                {
                    presentationModel.destroyChat();
                    return null;
                }
            };
        } else if(methodDescriptor.equals(createMethodDescriptor("sendMessage"))) {
            return new org.robobinding.function.Function()
            {
                @Override
                public Object call(Object ... args)
                {
                    presentationModel.sendMessage();
                    return null;
                }
            };
        } else {
            // Null tells the caller that the model has no event method with this descriptor.
            return null;
        }
    }
}
